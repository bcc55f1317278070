/*
 * Stand-in for ShareSDK (cn.sharesdk, old AbstractWeibo API): the account data a platform keeps
 * (token, secret, account id and name, expiry), in SharedPreferences of its own per platform.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboDb {

	private final SharedPreferences mPrefs;

	WeiboDb(Context context, String weiboName) {
		mPrefs = context.getSharedPreferences("sharesdk_" + weiboName, Context.MODE_PRIVATE);
	}

	public String getToken() {
		return mPrefs.getString("token", null);
	}

	public void putToken(String token) {
		mPrefs.edit().putString("token", token).commit();
	}

	public String getTokenSecret() {
		return mPrefs.getString("tokenSecret", null);
	}

	public void putTokenSecret(String tokenSecret) {
		mPrefs.edit().putString("tokenSecret", tokenSecret).commit();
	}

	public String getWeiboId() {
		return mPrefs.getString("weiboId", null);
	}

	public void putWeiboId(String weiboId) {
		mPrefs.edit().putString("weiboId", weiboId).commit();
	}

	public String getWeiboNname() {
		return mPrefs.getString("weiboNname", null);
	}

	void putWeiboNname(String weiboNname) {
		mPrefs.edit().putString("weiboNname", weiboNname).commit();
	}

	/** 有效期（秒） */
	public long getExpiresIn() {
		return mPrefs.getLong("expiresIn", 0);
	}

	/** 保存有效期（秒），到期时间从现在算起 */
	public void putExpiresIn(long expiresIn) {
		mPrefs.edit().putLong("expiresIn", expiresIn)
				.putLong("expiresTime", System.currentTimeMillis() + expiresIn * 1000).commit();
	}

	/** 到期时间（毫秒） */
	public long getExpiresTime() {
		return mPrefs.getLong("expiresTime", 0);
	}

	public int getWeiboVersion() {
		return 1;
	}

	int getShareCount() {
		return mPrefs.getInt("shareCount", 0);
	}

	/** 记下发出的一条分享 */
	void putShare(String text) {
		mPrefs.edit().putInt("shareCount", getShareCount() + 1).putString("lastShare", text).commit();
	}

	void removeAccount() {
		mPrefs.edit().clear().commit();
	}
}
