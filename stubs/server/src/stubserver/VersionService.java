/*
 * Part of the stand-in for the campus server (see StubServer): the newest client version of
 * data/version.json.
 */
package stubserver;

import org.json.JSONObject;

public class VersionService {

	/**
	 * versionName = the app's version -> data{msg, data{versionNum, updateAction, status, message}}:
	 * status "1" when the server's version is newer, else "0".
	 */
	public static String check(Req req) throws Exception {
		JSONObject version = StubServer.state("version");
		boolean newer = compare(version.getString("versionNum"), req.param("versionName")) > 0;
		JSONObject info = new JSONObject();
		info.put("versionNum", version.getString("versionNum"));
		info.put("updateAction", version.getString("updateAction"));
		info.put("status", newer ? "1" : "0");
		info.put("message", version.getString("message"));
		JSONObject data = new JSONObject();
		data.put("msg", newer ? "有新版本" : "已是最新版本");
		data.put("data", info);
		return Reply.ok(data);
	}

	/** Compares dotted version numbers ("1.10" > "1.9"); missing parts count as 0. */
	private static int compare(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long na = i < pa.length ? StubServer.stamp(pa[i]) : 0;
			long nb = i < pb.length ? StubServer.stamp(pb[i]) : 0;
			if (na != nb) {
				return na > nb ? 1 : -1;
			}
		}
		return 0;
	}
}
