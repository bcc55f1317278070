/*
 * Stand-in for ShareSDK (cn.sharesdk, old AbstractWeibo API): the listener of a platform's
 * authorize and share actions. Calls come on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface WeiboActionListener {

	void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res);

	void onError(AbstractWeibo weibo, int action, Throwable t);

	void onCancel(AbstractWeibo weibo, int action);
}
