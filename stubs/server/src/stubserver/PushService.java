/*
 * Part of the stand-in for the campus server (see StubServer): the pushed messages of
 * data/messages.json (ids are numbers, times "yyyy-MM-dd HH:mm:ss"), in id order.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushService {

	/** timeTag = time of the newest message the app has, as its digits (yyyyMMddHHmmss; 0 or empty: none) -> data[messages pushed after it] */
	public static String getMessages(Req req) throws Exception {
		long timeTag = StubServer.stamp(req.param("timeTag"));
		JSONArray all = StubServer.state("messages");
		JSONArray data = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (StubServer.stamp(all.getJSONObject(i).getString("timePush")) > timeTag) {
				data.put(all.getJSONObject(i));
			}
		}
		return Reply.ok(data);
	}

	/** since = id of the last message the push client has (empty: none) -> data[messages after it] */
	public static String poll(Req req) throws Exception {
		String since = req.param("since");
		long last = since == null || since.length() == 0 ? 0 : Long.parseLong(since);
		JSONArray all = StubServer.state("messages");
		JSONArray data = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (Long.parseLong(all.getJSONObject(i).getString("idPushmsg")) > last) {
				data.put(all.getJSONObject(i));
			}
		}
		return Reply.ok(data);
	}
}
