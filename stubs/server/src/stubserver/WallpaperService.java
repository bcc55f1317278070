/*
 * Part of the stand-in for the campus server (see StubServer): the wallpapers of
 * data/wallpapers.json, each with its picture and thumbnail under data/files/settings.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperService {

	/** -> data{imgList[{idFile, imgSRC, smallImgSRC, msg (name)}]} */
	public static String index(Req req) throws Exception {
		JSONArray wallpapers = StubServer.state("wallpapers");
		JSONObject data = new JSONObject();
		data.put("imgList", wallpapers);
		return Reply.ok(data);
	}
}
