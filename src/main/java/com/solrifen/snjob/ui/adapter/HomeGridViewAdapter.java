/*
 * Fills one page of the home app grid, where each cell shows an app's icon, name and update badge.
 * With the market flag on, the cell at the last overall index becomes an add tile that opens the
 * app market. Tapping a flagged app asks to download and unpack its new package. The download
 * callbacks post messages to mHandler, which changes the cell's views, and the cell's label text
 * doubles as the busy marker. Tapping any other app goes through startApp, which opens a native
 * screen or hands the entry's URL to openDetailActivity.
 */
package com.solrifen.snjob.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.bus.BusMainActivity;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.component.http.AppMarketDownloadManager;
import com.solrifen.snjob.component.http.FileManager;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.logic.adapter.db.ApplistDBManager;
import com.solrifen.snjob.model.HomeAppEntity;
import com.solrifen.snjob.ui.DetailActivity;
import com.solrifen.snjob.ui.HomeActivity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

import java.util.ArrayList;

public class HomeGridViewAdapter extends BaseAdapter {

    private static final String TAG = "HomeGridViewAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<HomeAppEntity> gridList;
    private ImageLoader imgLoader;
    private DisplayImageOptions options;
    /**
     * Zero-based index of the page this grid shows. Combined with a position and
     * ViewPagerAdapter.ONEPAGE_APPNUMBER, it gives the cell's index in the whole app list.
     */
    private int girdItemIndex;
    /**
     * Size of the whole app list, not of this page's gridList; it is used only to find the last
     * overall cell for the add tile.
     */
    private int appCount;

    /**
     * 正在更新
     */
    private static final String UPDATEING = "正在更新...";

    public HomeGridViewAdapter(Context context, ArrayList<HomeAppEntity> gridList, int girdItemIndex, int appCount) {
        super();
        this.mContext = context;
        this.gridList = gridList;
        this.girdItemIndex = girdItemIndex;
        this.appCount = appCount;

        inflater = LayoutInflater.from(mContext);

        // ImageLoader is a process-wide singleton, so every adapter instance passes its
        // configuration to the same shared loader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);

        // Icons are cached both in memory and on disk, so recycled cells reload them without
        // fetching them again.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving no cells.
        return gridList == null ? 0 : gridList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeAppEntity appEntity = gridList.get(position);
        Log.d(TAG, "hasMarket : " + MyConstant.hasMarket + " position: " + position + " appCount: " + appCount);

        // Cells are recycled, so the branches below set the visibilities, background and click
        // listener again for each position. Leaving one out would let a previous item's state,
        // such as the hidden views of the add tile, show on this cell.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.home_viewpager_gridview_item, null);
        }

        final LinearLayout imgLayout = (LinearLayout) convertView.findViewById(R.id.home_viewpager_gridview_item_imglayout);
        final ImageView imgView = (ImageView) convertView.findViewById(R.id.home_viewpager_gridview_item_img);
        final TextView textView = (TextView) convertView.findViewById(R.id.home_viewpager_gridview_item_name);
        final ImageView needUpdateIV = (ImageView) convertView.findViewById(R.id.home_viewpager_gridview_item_needupdate);

        if (MyConstant.hasMarket) {//带有applist应用
            // Converts the page-local position to an overall index. For example, with pages of 8,
            // page 1 and position 3 give 11; that matches appCount 12 minus one, so this cell
            // becomes the add tile in place of its app.
            if (girdItemIndex * ViewPagerAdapter.ONEPAGE_APPNUMBER + position == appCount - 1) {//如果是最后一个ITEM

                textView.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                needUpdateIV.setVisibility(View.GONE);
                // The add tile shows only its background, since the name, icon and badge are
                // hidden above.
                imgLayout.setBackgroundResource(R.drawable.home_gridview_add);
                imgLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FusionAction.APPMARKET_ACTION);
                        mContext.startActivity(intent);
                        // Swaps in the slide-up animation on the home screen for the market
                        // screen.
                        HomeActivity.getInstance().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    }

                });
            } else {
                textView.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.VISIBLE);

                textView.setText(gridList.get(position).getName());

                if (appEntity.getNeedUpdate() == 1) {//需要是红点的需要显示需要更新标志
                    needUpdateIV.setVisibility(View.VISIBLE);
                } else {
                    needUpdateIV.setVisibility(View.GONE);
                }

                // Loads the icon from the entry's local path and passes the app type along so
                // Utility can choose how to read it.
                Utility.setIconBitmap(mContext, appEntity.getAppType(), appEntity.getLocalPath(), imgView, imgLoader, options);
                imgLayout.setBackgroundResource(R.drawable.home_gridview_item);

                imgLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The badge flag decides the tap: 1 starts the update flow and any other
                        // value opens the app.
                        if (appEntity.getNeedUpdate() == 1) {
                            //更新
                            updateApp(imgLayout, needUpdateIV, textView, appEntity);
                        } else {
                            //显示详细
                            startApp(appEntity);
                        }
                    }
                });
            }
        } else {
            // Without the market flag there is no add tile, so every cell shows its app.
            textView.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.VISIBLE);

            textView.setText(gridList.get(position).getName());

            if (appEntity.getNeedUpdate() == 1) {//需要是红点的需要显示需要更新标志
                needUpdateIV.setVisibility(View.VISIBLE);
            } else {
                needUpdateIV.setVisibility(View.GONE);
            }

            Utility.setIconBitmap(mContext, appEntity.getAppType(), appEntity.getLocalPath(), imgView, imgLoader, options);

            imgLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (appEntity.getNeedUpdate() == 1) {
                        //更新
                        updateApp(imgLayout, needUpdateIV, textView, appEntity);
                    } else {
                        //显示详细
                        startApp(appEntity);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Replaces the total used for the add-tile check; cells already drawn change only when getView
     * runs again.
     */
    public void setAppCount(int count) {
        appCount = count;
    }

    /****
     * 更新某应用
     *
     * @param appEntity
     */
    private void updateApp(final LinearLayout imgLayout, final ImageView needUpdateIV, final TextView textView, final HomeAppEntity appEntity) {
        // Reads the label rather than a field to know whether this cell is busy, so the check
        // holds exactly while mHandler shows the updating text. Otherwise the user confirms in a
        // dialog before the download starts.
        Log.d(TAG, "updateApp");
        //如果处于正在更新状态,就提示用户
        if (UPDATEING.equals(textView.getText().toString())) {
            Toast.makeText(mContext, "正在更新中", Toast.LENGTH_LONG).show();
        } else {
            Utility.showCustomDialog(mContext, "提示", appEntity.getName() + "有新版本,是否更新?", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the dialog before starting the download so it does not stay open
                    // while the package transfers.
                    Utility.closeCustomDialog();

                    // The download address is the server base URL followed by the entry's zip
                    // path.
                    String downLoadURL = HttpHelper.HEAD_URL + appEntity.getZipPath();

                    // Downloads into MyConstant.JS_ZIP_PATH under the name update.zip. The entity
                    // passed here comes back as the obj argument of downloadSuccess.
                    AppMarketDownloadManager.getInstance().startThread(downLoadURL, "", MyConstant.JS_ZIP_PATH, "update.zip", appEntity, new AppMarketDownloadManager.DownloadAppListener() {

                        @Override
                        public void beginDownload() {
                            Log.d(TAG, "beginDownload ");
                            // The callbacks post to mHandler instead of touching the views, so the
                            // changes run on the thread that created the adapter. Each message
                            // carries the layout first and the label second, in the order
                            // handleMessage reads them.
                            Message msg = new Message();
                            msg.what = WHAT_UPDATE_BEGIN;
                            msg.obj = new Object[]{imgLayout, textView};
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void downloading() {
                        }

                        @Override
                        public void downloadSuccess(String successFileName, Object obj) {
                            Log.d(TAG, "downloadSuccess");
                            Looper.prepare();

                            HomeAppEntity successEntity = (HomeAppEntity) obj;
                            // The flag is cleared before unpacking so the stored record is marked
                            // up to date; the catch block sets it back to 1 if unpacking or
                            // storing fails.
                            successEntity.setNeedUpdate(0);
                            //解压
                            String zipFileString = MyConstant.JS_ZIP_PATH + "/" + successFileName;
                            try {
                                FileManager.getInstance().unZipFolder(zipFileString, MyConstant.JS_ZIP_PATH);
                                ApplistDBManager dbManager = ApplistDBManager.getInstance(mContext);
                                // Writes the updated entity, now flagged 0, to the app list
                                // database.
                                dbManager.insertHomeApp(successEntity);

                                Message msg = new Message();
                                msg.what = WHAT_UPDATE_END;
                                // The third element is the app name, which replaces the updating
                                // text on the label.
                                msg.obj = new Object[]{imgLayout, textView, successEntity.getName()};
                                mHandler.sendMessage(msg);

                                Looper.myLooper().quit(); //消息已发到主线程，下载线程随即结束
                                Looper.loop();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "解压失败 e--> " + e.getMessage());
                                // Restores the update flag so the entity still counts as needing
                                // an update.
                                successEntity.setNeedUpdate(1);
                                Message msg = new Message();
                                msg.what = WHAT_UPDATE_ERROR;
                                msg.obj = new Object[]{imgLayout, textView, appEntity.getName()};
                                mHandler.sendMessage(msg);
                            }


                        }

                        @Override
                        public void downloadErr(String errMsg) {
                            // A failed download takes the same path as a failed unpack: the cell
                            // is re-enabled, its name restored and a failure toast shown.
                            Message msg = new Message();
                            msg.what = WHAT_UPDATE_ERROR;
                            msg.obj = new Object[]{imgLayout, textView, appEntity.getName()};
                            mHandler.sendMessage(msg);
                        }

                    });

                }
            });
        }
    }

    /**
     * Message codes shared by the download callbacks and mHandler.
     */
    private static final int WHAT_UPDATE_BEGIN = 10011;
    private static final int WHAT_UPDATE_END = 10012;
    private static final int WHAT_UPDATE_ERROR = 10013;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the adapter, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Makes the cell non-clickable and sets its label to the updating text, which
                // updateApp later checks.
                case WHAT_UPDATE_BEGIN:
                    Object[] arrObj = (Object[]) msg.obj;
                    ((LinearLayout) arrObj[0]).setClickable(false);
                    ((TextView) arrObj[1]).setText(UPDATEING);

                    break;

                // Re-enables the cell and puts the app name back. It then broadcasts
                // HomeActivity.UPDATEAPPLIST_BR so the home list can be reloaded with the stored
                // change.
                case WHAT_UPDATE_END:
                    Object[] endArrObj = (Object[]) msg.obj;
                    ((LinearLayout) endArrObj[0]).setClickable(true);
                    ((TextView) endArrObj[1]).setText((String) endArrObj[2]);

                    Intent intent = new Intent(HomeActivity.UPDATEAPPLIST_BR);
                    mContext.sendBroadcast(intent);
                    break;

                // Re-enables the cell and restores its name, but sends no broadcast.
                case WHAT_UPDATE_ERROR:
                    Object[] errorArrObj = (Object[]) msg.obj;
                    ((LinearLayout) errorArrObj[0]).setClickable(true);
                    ((TextView) errorArrObj[1]).setText((String) errorArrObj[2]);

                    Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Type "1" entries are public apps, dispatched by app ID: a URL starting with "native" opens a
     * built-in screen, and any other URL opens as a web page. Type "2" entries open as web pages
     * with isPublic false. A null URL or any other type does nothing.
     */
    private void startApp(final HomeAppEntity appEntity) {
        String appType = appEntity.getAppType();
        String appURL = appEntity.getURL();//可能原生打开，可能是H5打开

        String appID = appEntity.getAppID();

        if ("1".equals(appType)) {
            if (HomeAppEntity.PUBLIC_NEWS_APPID.equals(appID)) {//新闻
                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        Intent intent = new Intent(FusionAction.NEWS_ACTION);
                        mContext.startActivity(intent);
                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }
            } else if (HomeAppEntity.PUBLIC_OFFICE_APPID.equals(appID)) {
                // 原生方式打开时不做处理
                if (appURL != null && !appURL.startsWith("native")) {
                    openDetailActivity(true, appURL, appEntity.getName());
                }
            } else if (HomeAppEntity.PUBLIC_SHUTTLE_APPID.equals(appID)) {//校车查询（公交）
                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        Intent intent = new Intent(mContext, BusMainActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }
            } else if (HomeAppEntity.PUBLIC_CONTACT_APPID.equals(appID)) {//通信录
                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        Intent intent = new Intent(FusionAction.ContactAction.CONTACT_MAIN_ACTION);
                        mContext.startActivity(intent);
                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }
            } else if (HomeAppEntity.PUBLIC_SCENE_APPID.equals(appID)) {
                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        // 游客与登录用户打开不同的页面
                        String user = ShareprefenceUtil.getUser(mContext);

                        // A stored user of "guest" gets the scene screen, and any other user gets
                        // the tabbed scene screen.
                        if ("guest".equals(user)) {
                            Intent intent = new Intent(FusionAction.SCENE_ACTION);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(FusionAction.SCENETAB_ACTION);
                            mContext.startActivity(intent);
                        }
                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }
            } else if (HomeAppEntity.PUBLIC_CAMPUSMAP_APPID.equals(appID)) {//校园地图
                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        Intent intent = new Intent(FusionAction.CAMPUSMAP_MAIN_ACTION);
                        mContext.startActivity(intent);
                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }
            } else {
                // Public apps without a native screen always open their URL as a web page.
                if (appURL != null) {
                    openDetailActivity(true, appURL, appEntity.getName());
                }
            }
        } else if ("2".equals(appType) &&
                appURL != null) {

            // Non-public apps pass false, so a res: URL is read from the downloaded package folder
            // instead of the bundled assets.
            openDetailActivity(false, appURL, appEntity.getName());
        }
    }

    /****
     * 打开详细
     *
     * @param isPublic
     * @param appURL
     * @param appName
     */
    private void openDetailActivity(boolean isPublic, String appURL, String appName) {
        String htmlURL = "";
        if (appURL.startsWith("res:")) {//如：res:aboutus/aboutus.html这样的
            String[] arrAppURL = appURL.split("res:");
            if (isPublic) {
                htmlURL = "file:///android_asset/apps/" + arrAppURL[1];
            } else {
                htmlURL = "file://" + MyConstant.JS_ZIP_PATH + "/" + arrAppURL[1];
            }
        } else if (appURL.startsWith("server:")) {//如：server:apps/gjmt.html
            String[] arrAppURL = appURL.split("server:");
            // For example, server:apps/gjmt.html becomes the base URL, a slash, then
            // apps/gjmt.html.
            htmlURL = HttpHelper.HEAD_URL + "/" + arrAppURL[1];
        } else if (appURL.startsWith("http:") || appURL.startsWith("https:")) {
            htmlURL = appURL;
        }

        // A URL with none of the known prefixes leaves htmlURL empty, and DetailActivity is still
        // started with it.
        Intent intent = new Intent();

        // DetailActivity receives the page address under "html" and the title under "titletext".
        intent.putExtra("html", htmlURL);
        intent.putExtra("titletext", appName);
        intent.setClass(mContext, DetailActivity.class);
        mContext.startActivity(intent);
    }

}
