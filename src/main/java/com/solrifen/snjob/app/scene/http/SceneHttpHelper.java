/*
 * Builds the scene module's request URLs from HttpHelper.HEAD_URL and sends the image-list,
 * delete, report, like, permission and upload requests, reporting results to the caller's Handler
 * as messages with SceneMessageCode codes. List and id requests go through HttpTask; their replies
 * are handed to SceneParseJson together with an ErrListener, which posts the server's error text
 * and records that it did so, so a generic error follows only when the parser reported nothing.
 * The upload builds a multipart body by hand on its own thread and posts it with the shared
 * HttpClient. The URL fields are static and shared, so resetHttpUrl must run whenever the base
 * address changes, or requests keep going to the old server.
 */
package com.solrifen.snjob.app.scene.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solrifen.snjob.app.scene.common.SceneMessageCode.SceneMsg;
import com.solrifen.snjob.app.scene.common.SceneMessageCode.ScenePagerMsg;
import com.solrifen.snjob.app.scene.common.SceneMessageCode.SceneSendphotoMsg;
import com.solrifen.snjob.app.scene.common.SceneParseJson;
import com.solrifen.snjob.app.scene.domain.SceneCameraImgObj;
import com.solrifen.snjob.component.http.BasicHttpClient;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * 校园风景模块的服务器地址和请求：结果以消息(SceneMessageCode)发给调用者的Handler
 */
public class SceneHttpHelper {

	private static final String TAG = "SceneHttpHelper";

	/**
	 * Copied once when the class loads; it does not follow HEAD_URL by itself, only through
	 * resetHttpUrl.
	 */
	public static String ROOT_URL = HttpHelper.HEAD_URL; // 请求的根地址

	/** 校园随拍，参数page */
	public static String GET_CAMERAIMG_URL;
	/** 热门图片(按赞数)，参数page */
	public static String GET_HOTIMG_URL;
	/** 我的照片，参数page */
	public static String GET_MYPHOTO_URL;
	/** 删除自己的照片，参数id */
	public static String DELETE_MYPHOTO_URL;
	/** 举报，参数id */
	public static String JUBAO_URL;
	/** 点赞，参数id */
	public static String ZAN_URL;
	/** 当前用户能否举报、点赞该图，参数id */
	public static String ISCANJUBAO_URL;
	/** 上传照片(multipart：photo文件，x纬度，y经度) */
	public static String UPLOAD_PHOTO_URL;

	static {
		// Builds the URLs when the class is first used, so they start from whatever HEAD_URL holds
		// at that moment.
		resetHttpUrl();
	}

	/**
	 * HttpHelper.HEAD_URL改变后调用
	 */
	public static void resetHttpUrl() {
		// Every URL is rebuilt from the same root, so after a call all requests point at the new
		// server together.
		ROOT_URL = HttpHelper.HEAD_URL;
		GET_CAMERAIMG_URL = ROOT_URL + "sid/sceneService/vid/getCameraimg";
		GET_HOTIMG_URL = ROOT_URL + "sid/sceneService/vid/getHotimg";
		GET_MYPHOTO_URL = ROOT_URL + "sid/sceneService/vid/getMyphoto";
		DELETE_MYPHOTO_URL = ROOT_URL + "sid/sceneService/vid/deleteMyphoto";
		JUBAO_URL = ROOT_URL + "sid/sceneService/vid/jubaoUserImage";
		ZAN_URL = ROOT_URL + "sid/sceneService/vid/zanUserImage";
		ISCANJUBAO_URL = ROOT_URL + "sid/sceneService/vid/isCanjubao";
		UPLOAD_PHOTO_URL = ROOT_URL + "sid/sceneService/vid/uploadPhoto";
	}

	/**
	 * 校园随拍：成功发GETCAMERAIMG(isMore时GETMORECAMERAIMG)，obj为SceneCameraImgObj；失败发HTTPERR
	 */
	public static void getCameraimg(Context ctx, int page, Handler handler, boolean isMore) {
		// The three image lists share getImgList and differ only in URL and message codes; here
		// isMore picks the code that tells the screen to append instead of replace.
		getImgList(ctx, GET_CAMERAIMG_URL, page, handler, isMore ? SceneMsg.GETMORECAMERAIMG : SceneMsg.GETCAMERAIMG, SceneMsg.HTTPERR);
	}

	/**
	 * 热门图片：成功发GETHOTIMG，失败发GETHOTIMG_ERR
	 */
	public static void getHotimg(Context ctx, int page, Handler handler) {
		getImgList(ctx, GET_HOTIMG_URL, page, handler, SceneMsg.GETHOTIMG, SceneMsg.GETHOTIMG_ERR);
	}

	/**
	 * 我的照片：成功发MYPHOTO(isMore时MYPHOTO_MORE)，失败发HTTPERR
	 */
	public static void getMyphoto(Context ctx, int page, Handler handler, boolean isMore) {
		getImgList(ctx, GET_MYPHOTO_URL, page, handler, isMore ? SceneMsg.MYPHOTO_MORE : SceneMsg.MYPHOTO, SceneMsg.HTTPERR);
	}

	/**
	 * The page number goes out as a "page" string parameter in a GET request; the page reply is
	 * parsed by SceneParseJson.parseCameraimg for all three lists.
	 */
	private static void getImgList(Context ctx, String url, int page, final Handler handler,
			final int sucWhat, final int errWhat) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		new HttpTask().start(new RequestObject(ctx, url, params), sucWhat, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {

					@Override
					public void doHttpResponse(String json) {
						// A new ErrListener per reply, so its isSent flag describes only this
						// reply.
						ErrListener errListener = new ErrListener(handler, errWhat);
						SceneCameraImgObj sciObj = SceneParseJson.parseCameraimg(json, errListener);
						if (sciObj != null) {
							// The parsed page travels in msg.obj; receivers cast it back to
							// SceneCameraImgObj.
							handler.sendMessage(handler.obtainMessage(sucWhat, sciObj));
						} else if (!errListener.isSent) {
							// Sent only when the parser returned null without reporting an error
							// itself; the empty text lets the screen show its own default message.
							handler.sendMessage(handler.obtainMessage(errWhat, ""));
						}
					}

					@Override
					public void onError(String errStr) {
						// Network failures carry the HttpTask error text, which may be empty;
						// receivers handle that case.
						handler.sendMessage(handler.obtainMessage(errWhat, errStr));
					}
				});
	}

	/**
	 * 删除自己的照片：成功发DELETE_MYPHOTO，失败发ScenePagerMsg.HTTPERR
	 */
	public static void deleteMyphoto(Context ctx, String id, final Handler handler) {
		// Deleting, reporting and liking all use a single "id" parameter and share PagerListener,
		// which turns network failures into ScenePagerMsg.HTTPERR.
		new HttpTask().start(idRequest(ctx, DELETE_MYPHOTO_URL, id), ScenePagerMsg.DELETE_MYPHOTO, HttpTask.REQUEST_TYPE_GET,
				new PagerListener(handler) {
					@Override
					public void doHttpResponse(String json) {
						ErrListener errListener = new ErrListener(handler, ScenePagerMsg.HTTPERR);
						// true means the server confirmed the deletion; the success message
						// carries no data, since the pager already knows which photo it removed.
						if (SceneParseJson.deleteMyphoto(json, errListener)) {
							handler.sendEmptyMessage(ScenePagerMsg.DELETE_MYPHOTO);
						} else if (!errListener.isSent) {
							// An empty HTTPERR message, with no text, is sent only when the parser
							// did not already send one with the server's text.
							handler.sendEmptyMessage(ScenePagerMsg.HTTPERR);
						}
					}
				});
	}

	/**
	 * 举报：成功发JUBAO，失败发ScenePagerMsg.HTTPERR
	 */
	public static void jubaoUserImage(Context ctx, String id, final Handler handler) {
		new HttpTask().start(idRequest(ctx, JUBAO_URL, id), ScenePagerMsg.JUBAO, HttpTask.REQUEST_TYPE_GET,
				new PagerListener(handler) {
					@Override
					public void doHttpResponse(String json) {
						ErrListener errListener = new ErrListener(handler, ScenePagerMsg.HTTPERR);
						if (SceneParseJson.jubao(json, errListener)) {
							handler.sendEmptyMessage(ScenePagerMsg.JUBAO);
						} else if (!errListener.isSent) {
							handler.sendEmptyMessage(ScenePagerMsg.HTTPERR);
						}
					}
				});
	}

	/**
	 * 点赞：成功发ZAN，arg1为新的赞数；失败发ScenePagerMsg.HTTPERR
	 */
	public static void zanUserImage(Context ctx, String id, final Handler handler) {
		new HttpTask().start(idRequest(ctx, ZAN_URL, id), ScenePagerMsg.ZAN, HttpTask.REQUEST_TYPE_GET,
				new PagerListener(handler) {
					@Override
					public void doHttpResponse(String json) {
						ErrListener errListener = new ErrListener(handler, ScenePagerMsg.HTTPERR);
						// A count of 0 or more is the new total; a negative value means the like
						// failed.
						int count = SceneParseJson.zan(json, errListener);
						if (count >= 0) {
							// The new count travels in arg1, so no object has to be allocated for
							// it.
							handler.sendMessage(handler.obtainMessage(ScenePagerMsg.ZAN, count, 0));
						} else if (!errListener.isSent) {
							handler.sendEmptyMessage(ScenePagerMsg.HTTPERR);
						}
					}
				});
	}

	/**
	 * 能否举报：总是发ISCANJUBAO，obj为boolean[]{能举报, 能点赞}，出错时都为false
	 */
	public static void isCanjubao(Context ctx, final Handler handler, String id) {
		// Unlike the other id requests, this method takes the handler before the id.
		new HttpTask().start(idRequest(ctx, ISCANJUBAO_URL, id), ScenePagerMsg.ISCANJUBAO, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {

					@Override
					public void doHttpResponse(String json) {
						// Parse errors are only logged here and do not post a message of their
						// own, so the screen always gets exactly one ISCANJUBAO reply per
						// response.
						boolean[] arrBoo = SceneParseJson.isCanJuabo(json,
								new SceneParseJson.SceneParseErrListener() {
									@Override
									public void parseErr(String errMsg) {
										Log.e(TAG, "isCanjubao : " + errMsg);
									}
								});
						handler.sendMessage(handler.obtainMessage(ScenePagerMsg.ISCANJUBAO, arrBoo));
					}

					@Override
					public void onError(String errStr) {
						// A new boolean array holds false in both slots, so a network failure
						// disables both reporting and liking.
						handler.sendMessage(handler.obtainMessage(ScenePagerMsg.ISCANJUBAO, new boolean[2]));
					}
				});
	}

	/**
	 * 上传照片及拍摄位置(x纬度，y经度，无位置时为-1)：成功发SEND，失败发SEND_FAIL
	 */
	public static void uploadPhoto(final Handler handler, Context ctx, final File file,
			final double x, final double y) {
		// Runs on a new thread because the POST below is executed directly rather than through
		// HttpTask; the result comes back through the handler.
		new Thread() {
			@Override
			public void run() {
				boolean isSuc = false;
				try {
					// The boundary includes the current time in milliseconds, which makes it
					// unlikely to appear inside the photo bytes.
					String boundary = "----scene" + System.currentTimeMillis();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// Coordinates are written with Java's double formatting, so -1 for "no
					// position" is sent as "-1.0" and 31.23 as "31.23".
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"x\"\r\n\r\n"
							+ x + "\r\n").getBytes("UTF-8"));
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"y\"\r\n\r\n"
							+ y + "\r\n").getBytes("UTF-8"));
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// The whole file is copied into memory in 1024-byte chunks, so the complete
					// body is ready before sending.
					FileInputStream in = new FileInputStream(file);
					byte[] buffer = new byte[1024];
					int length;
					while ((length = in.read(buffer)) != -1) {
						body.write(buffer, 0, length);
					}
					in.close();
					// The closing boundary ends with two dashes, marking the end of the multipart
					// body.
					body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

					HttpPost post = new HttpPost(UPLOAD_PHOTO_URL);
					ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
					// The same boundary string must appear in the Content-Type header, or the
					// server cannot split the parts.
					entity.setContentType("multipart/form-data; boundary=" + boundary);
					post.setEntity(entity);
					// 用共用的HttpClient，带上登录的会话
					HttpResponse response = BasicHttpClient.getHttpClient().execute(post);
					String json = EntityUtils.toString(response.getEntity(), "UTF-8");
					// Success requires both an HTTP 200 and a non-null data part from getDataJson;
					// any other status leaves isSuc false.
					if (response.getStatusLine().getStatusCode() == 200) {
						isSuc = SceneParseJson.getDataJson(json, new SceneParseJson.SceneParseErrListener() {
							@Override
							public void parseErr(String errMsg) {
								Log.e(TAG, "uploadPhoto : " + errMsg);
							}
						}) != null;
					}
				} catch (Exception e) {
					// Any exception, from reading the file, the network or parsing, only logs and
					// leaves isSuc false, so the handler still gets SEND_FAIL.
					Log.e(TAG, "uploadPhoto e--> " + e.getMessage());
				}
				// Posted after the try block, so every upload attempt ends with exactly one SEND
				// or SEND_FAIL message.
				handler.sendEmptyMessage(isSuc ? SceneSendphotoMsg.SEND : SceneSendphotoMsg.SEND_FAIL);
			}
		}.start();
	}

	/**
	 * Builds the single "id" parameter used by the delete, report, like and permission requests.
	 */
	private static RequestObject idRequest(Context ctx, String url, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return new RequestObject(ctx, url, params);
	}

	/**
	 * 图片页请求的网络错误都发ScenePagerMsg.HTTPERR
	 */
	private static abstract class PagerListener implements IHttpResponseListener {

		private Handler mHandler;

		PagerListener(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void onError(String errStr) {
			// The error text travels in msg.obj, and the same code is used for parse failures, so
			// the pager handles both in one branch.
			mHandler.sendMessage(mHandler.obtainMessage(ScenePagerMsg.HTTPERR, errStr));
		}
	}

	/**
	 * 把服务器返回的错误信息以errWhat发给Handler，并记下已发过
	 */
	private static class ErrListener implements SceneParseJson.SceneParseErrListener {

		private Handler mHandler;
		private int mErrWhat;
		/**
		 * Package-private so the response callbacks can check after parsing whether an error
		 * message was already posted.
		 */
		boolean isSent = false;

		ErrListener(Handler handler, int errWhat) {
			mHandler = handler;
			mErrWhat = errWhat;
		}

		@Override
		public void parseErr(String errMsg) {
			// Marks that a message was sent before posting it, so the caller skips its own generic
			// error message.
			isSent = true;
			mHandler.sendMessage(mHandler.obtainMessage(mErrWhat, errMsg));
		}
	}
}
