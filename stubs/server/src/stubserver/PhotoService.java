/*
 * Part of the stand-in for the campus server (see StubServer): the photo wall of the about
 * screen, the photos of data/aboutPhotos.json (pictures under data/files/settings), newest first.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoService {

	/** -> data{photoList[{idPhoto, imgSRC, time}]} */
	public static String list(Req req) throws Exception {
		JSONArray all = StubServer.state("aboutPhotos");
		List<JSONObject> photos = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			photos.add(all.getJSONObject(i));
		}
		Collections.sort(photos, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(StubServer.stamp(b.optString("time")), StubServer.stamp(a.optString("time")));
			}
		});
		JSONObject data = new JSONObject();
		data.put("photoList", new JSONArray(photos));
		return Reply.ok(data);
	}
}
