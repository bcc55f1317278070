/*
 * Part of the stand-in for the campus server (see StubServer): the shuttle bus timetable, stops and
 * boarding guide from data/bus/bus.json. The bus screens read {"data":{"data":{…}}}, without the
 * "jsonp" envelope; a period or bus with nothing to show leaves the list out.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BusService {

	/** time (1 上班, 2 下班, 3 放假) -> data.data.buses[{idBus, nameBus, timeStart, addrStart, lines, remark}] */
	public static String index(Req req) throws Exception {
		JSONArray buses = new JSONArray();
		JSONArray all = seed().getJSONArray("buses");
		for (int i = 0; i < all.length(); i++) {
			JSONObject bus = all.getJSONObject(i);
			if (bus.getString("time").equals(req.param("time"))) {
				JSONObject row = new JSONObject(bus.toString());
				row.remove("stops");
				row.remove("time");
				buses.put(row);
			}
		}
		JSONObject data = new JSONObject();
		if (buses.length() > 0) {
			data.put("buses", buses);
		}
		return reply(data);
	}

	/** idBus, time -> data.data.busstops[{nameStop, timeStop}] of that bus in that period */
	public static String getBusstops(Req req) throws Exception {
		JSONObject data = new JSONObject();
		JSONArray all = seed().getJSONArray("buses");
		for (int i = 0; i < all.length(); i++) {
			JSONObject bus = all.getJSONObject(i);
			if (bus.getString("idBus").equals(req.param("idBus")) && bus.getString("time").equals(req.param("time"))) {
				data.put("busstops", bus.getJSONArray("stops"));
			}
		}
		return reply(data);
	}

	/** -> data.data.content, the boarding guide text */
	public static String getBusGuide(Req req) throws Exception {
		return reply(new JSONObject().put("content", seed().getString("guide")));
	}

	private static String reply(JSONObject data) throws Exception {
		return new JSONObject().put("data", new JSONObject().put("data", data)).toString();
	}

	/** The timetable is read-only, so it is read from the seed file on each call. */
	private static JSONObject seed() throws Exception {
		File f = new File(System.getProperty("stubserver.data", "stubs/server/data"), "bus/bus.json");
		return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}
}
