/*
 * Part of the stand-in for the campus server (see StubServer): the splash screen background of
 * data/slash.json.
 */
package stubserver;

import org.json.JSONObject;

public class SlashService {

	/**
	 * time = the time of the background the app has (empty: none) -> data{imgSRC, state, time}:
	 * state "1" with the image path and its time when the server's is newer, else state "0", no
	 * path and the given time.
	 */
	public static String getBackground(Req req) throws Exception {
		JSONObject slash = StubServer.state("slash");
		String time = req.param("time");
		JSONObject data = new JSONObject();
		if (StubServer.stamp(slash.getString("time")) > StubServer.stamp(time)) {
			data.put("imgSRC", slash.getString("imgSRC"));
			data.put("state", "1");
			data.put("time", slash.getString("time"));
		} else {
			data.put("imgSRC", "");
			data.put("state", "0");
			data.put("time", time == null ? "" : time);
		}
		return Reply.ok(data);
	}
}
