/*
 * Fetches the app market data with an HTTP GET and reports the outcome through
 * BaseLogic.sendMessage, parsing the response body into an AppmarketEntity on a new background
 * thread.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;

import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.json.ParseJson;
import com.solrifen.snjob.logic.logic.itf.IAppmarketLogic;
import com.solrifen.snjob.model.AppmarketEntity;

/***
 * 应用市场Logic实现类
 */
public class AppmarketLogic extends BaseLogic implements IAppmarketLogic {

    private Context mContext;

    /**
     * The Context is kept only to build the RequestObject for each request.
     */
    public AppmarketLogic(Context context) {
        mContext = context;
    }

    @Override
    public void getAppList() {
        String url = HttpHelper.APPMARKET_URL;
        final RequestObject requestObj = new RequestObject(mContext, url, null);
        HttpTask task = new HttpTask();
        // Errors go out as APPMARKET_HTTP_ONERROR, and a parsed result as APPMARKET_SUC.
        task.start(requestObj, FusionCode.REQUEST_APPMARKET, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
            public void onError(String responseStr) {
                sendMessage(FusionMessageType.APPMARKET_HTTP_ONERROR, responseStr);
            }

            @Override
            public void doHttpResponse(final String json) {
                // Parsing runs on a fresh thread rather than inside the HTTP callback, and the
                // result reaches listeners only through sendMessage.
                new Thread() {
                    public void run() {
                        // A one-element array lets the anonymous listener set a flag that run can
                        // read, since a captured local must be final. When a parse error fires,
                        // its message is sent and the success message below is skipped.
                        final boolean[] parseErr = new boolean[1];
                        AppmarketEntity appmarketEntity = ParseJson.parseAppmarketJson(json, new ParseJson.ParseJsonListener() {

                            @Override
                            public void parseJsonErr(String err) {
                                parseErr[0] = true;
                                sendMessage(FusionMessageType.APPMARKET_HTTP_ONERROR, err);
                            }

                        });
                        // Sent only when parseJsonErr has not fired.
                        if (!parseErr[0]) {
                            sendMessage(FusionMessageType.AppmarketMsgType.APPMARKET_SUC, appmarketEntity);
                        }
                    }
                }.start();

            }

        });
    }

}
