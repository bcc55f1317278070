/*
 * Supplies the wallpaper screen with two lists: the stored local wallpapers and the server
 * wallpapers not yet stored. getLocalImage reads WallpaperDBManager on a background thread and,
 * when the table is empty, seeds it from the files in the assets wallpaper folder before reading
 * again. getHttpImage fetches the server list, parses it on another thread and drops each entry
 * whose idFile is already in the table. Results and errors leave only through sendMessage, as
 * LOCAL_IMAGE, HTTP_IMAGE or CHANGEBG_HTTP_ONERROR.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;
import android.util.Log;

import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.adapter.db.WallpaperDBManager;
import com.solrifen.snjob.logic.json.ParseJson;
import com.solrifen.snjob.logic.logic.itf.IChangebgLogic;
import com.solrifen.snjob.model.WallpaperEntity;

import java.util.ArrayList;

/***
 * 更换壁纸Logic实现类
 */
public class ChangebgLogic extends BaseLogic implements IChangebgLogic {
    private final static String TAG = "ChangebgLogic";

    // 服务器中的图片列表
    @SuppressWarnings("unused")
    private ArrayList<WallpaperEntity> httpIsList;
    // 本地图片列表
    private ArrayList<WallpaperEntity> localIsList;
    private Context mContext;
    private WallpaperDBManager dbManager;

    public ChangebgLogic(Context context) {
        mContext = context;
        // Uses the shared WallpaperDBManager instance, so rows written here are the same rows
        // every other user of that manager reads.
        dbManager = WallpaperDBManager.getInstance(mContext);
    }

    /***
     * 获取本地壁纸
     */
    @Override
    public void getLocalImage() {

        // The field is reset here and filled on the worker thread; the message at the end sends
        // whatever it holds when the thread finishes, which is null after any exception.
        localIsList = null;

        new Thread() {
            public void run() {
                try {
                    localIsList = dbManager.getWallpaperList();
                    // getWallpaperList returns an empty list rather than null, so seeding happens
                    // when the table has no rows.
                    if (localIsList == null || localIsList.size() == 0) {
                        String[] fileName = mContext.getAssets().list("wallpaper");
                        WallpaperEntity wallPaperDef = null;
                        if (fileName != null) {
                            //第一张默认壁纸
                            wallPaperDef = new WallpaperEntity();
                            // The first asset file becomes the default wallpaper with id
                            // assets--1, and it is the only seeded row this code marks selected.
                            wallPaperDef.setPath("assets/wallpaper/" + fileName[0]);
                            wallPaperDef.setName("默认壁纸");
                            wallPaperDef.setFromHttp(false);
                            wallPaperDef.setIdFile("assets--1");
                            wallPaperDef.setSelected(true);
                            dbManager.insertWallpaper(wallPaperDef);

                            //其余默认的壁纸
                            WallpaperEntity wallPaper = null;
                            // The remaining files get ids counting from assets-0. Example: files
                            // x, y, z give assets--1 for x, assets-0 for y and assets-1 for z, and
                            // the names take the array index, so y is 壁纸1 and z is 壁纸2.
                            for (int i = 1, iLen = fileName.length; i < iLen; i++) {
                                wallPaper = new WallpaperEntity();
                                wallPaper.setPath("assets/wallpaper/" + fileName[i]);
                                wallPaper.setName("壁纸" + i);
                                wallPaper.setFromHttp(false);
                                wallPaper.setIdFile("assets-" + (i -1));
                                dbManager.insertWallpaper(wallPaper);
                            }
                        }
                        // Reads the table again so the message carries the rows as stored, in the
                        // provider's order.
                        localIsList = dbManager.getWallpaperList();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getLocalImage e---> " + e.getMessage());
                    e.printStackTrace();
                    // Any failure, such as an exception from listing the assets folder, sends
                    // LOCAL_IMAGE with a null list.
                    localIsList = null;
                }

                //发送消息到UI界面
                sendMessage(FusionMessageType.ChangebgMsgType.LOCAL_IMAGE, localIsList);
            }
        }.start();

    }

    /***
     * 获取所有服务器上的图片列表
     */
    @Override
    public void getHttpImage() {
        String url = HttpHelper.WALLPAPER_URL;
        final RequestObject requestObj = new RequestObject(mContext, url, null);
        HttpTask task = new HttpTask();
        // Both transport and parse errors go out as CHANGEBG_HTTP_ONERROR.
        task.start(requestObj, FusionCode.REQUEST_WALLPAPER, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
            @Override
            public void doHttpResponse(final String json) {
                Log.d(TAG, json);
                new Thread() {
                    @Override
                    public void run() {
                        // The one-element array is how the anonymous error listener reports back
                        // to run, since a captured local must be final.
                        final boolean[] parseErr = new boolean[1];
                        ArrayList<WallpaperEntity> wallPaperList = ParseJson
                                .parseWallPaper(json, new ParseJson.ParseJsonListener() {

                                    public void parseJsonErr(String err) {
                                        parseErr[0] = true;
                                        sendMessage(FusionMessageType.CHANGEBG_HTTP_ONERROR, err);
                                    }
                                });
                        // Sent only when parseJsonErr has not fired. A null parse result passes
                        // through the filter as null.
                        if (!parseErr[0]) {
                            sendMessage(FusionMessageType.ChangebgMsgType.HTTP_IMAGE,
                                    getHttpWallpaperWithoutloaded(wallPaperList));
                        }
                    }
                }.start();
            }

            @Override
            public void onError(String responseStr) {
                sendMessage(FusionMessageType.CHANGEBG_HTTP_ONERROR, responseStr);
            }

        });
    }

    /***
     * 从http中获取图片列表和本地的比较(剥离出没有下载的)
     */
    private ArrayList<WallpaperEntity> getHttpWallpaperWithoutloaded(
            ArrayList<WallpaperEntity> httpList) {
        // The stored list is read before the null check, so the database is queried even when
        // httpList is null.
        ArrayList<WallpaperEntity> dbList = dbManager.getWallpaperList();

        if (httpList == null) {
            return null;
        } else {
            // With an empty table every server entry counts as not downloaded, and the same list
            // object is returned unfiltered.
            if (dbList == null || dbList.size() == 0) {
                return httpList;
            } else {
                ArrayList<WallpaperEntity> returnHttpList = new ArrayList<WallpaperEntity>();
                // Compares each server entry with every stored row by idFile. Example: server ids
                // a, b, c and stored ids b and assets--1 give a result of a and c, in server
                // order.
                for (int i = 0, iLen = httpList.size(); i < iLen; i++) {
                    WallpaperEntity httpWallPaper = httpList.get(i);
                    String httpWallPaperIdFile = httpWallPaper.getIdFile();
                    boolean isExist = false;

                    for (int j = 0, jLen = dbList.size(); j < jLen; j++) {
                        String wallPaperIdFile = dbList.get(j).getIdFile();
                        if (httpWallPaperIdFile.equals(wallPaperIdFile)) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        returnHttpList.add(httpWallPaper);
                    }
                }
                Log.d(TAG, "returnList : " + returnHttpList.size());
                return returnHttpList;
            }
        }

    }

}
