/*
 * Lists message sources, showing each one's icon, unread count badge, name and latest title. A tap
 * hides the badge and marks the source's messages read for the stored user through MessageManage.
 * It then opens the system message detail screen, the news list, or a web page resolved from the
 * URL stored for that app ID.
 */
package com.solrifen.snjob.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.news.NewsActivity;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.component.database.message.MessageManage;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.logic.adapter.db.ApplistDBManager;
import com.solrifen.snjob.model.HomeAppEntity;
import com.solrifen.snjob.model.MessageNumberEntity;
import com.solrifen.snjob.ui.DetailActivity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private static final String TAG = "MessageAdapter";

    private Context context;
    private LayoutInflater inflater;
    /**
     * One row per message source; getView reads it by position, and getCount treats null as empty.
     */
    List<MessageNumberEntity> messageList;
    private ImageLoader imgLoader;
    private DisplayImageOptions options;

    public MessageAdapter(Context context, List<MessageNumberEntity> messageList) {
        this.context = context;
        this.messageList = messageList;
        inflater = LayoutInflater.from(context);

        // This is the same shared ImageLoader singleton the home grid uses, and each construction
        // passes a configuration to it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);

        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
    }

    @Override
    public int getCount() {
        return messageList == null ? 0 : messageList.size();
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

        // Rows are recycled, so the icon, badge, name, title and click listener are all set again
        // below for every position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_item, null);
        }

        final LinearLayout popLayout = (LinearLayout) convertView.findViewById(R.id.message_item_number_layout);
        ImageView iconIV = (ImageView) convertView.findViewById(R.id.message_item_icon);
        TextView numberTV = (TextView) convertView.findViewById(R.id.message_item_number);
        TextView nameTV = (TextView) convertView.findViewById(R.id.message_item_name);
        TextView titleTV = (TextView) convertView.findViewById(R.id.message_item_title);

        final MessageNumberEntity msgEntity = messageList.get(position);

        String iconURl = msgEntity.getIconURL();
        Log.d(TAG, "iconURl: " + iconURl);
        // A missing or empty icon URL falls back to the built-in message icon; otherwise the icon
        // loads with app type "0".
        if (iconURl != null && iconURl.length() > 0) {
            Utility.setIconBitmap(context, "0", iconURl, iconIV, imgLoader, options);
        } else {
            iconIV.setImageResource(R.drawable.ic_message);
        }

        int unreadNumber = msgEntity.getNumber();
        // The badge shows only for a positive unread count; zero or a negative count hides it.
        if (unreadNumber > 0) {
            numberTV.setText("" + unreadNumber);
            popLayout.setVisibility(View.VISIBLE);
        } else {
            popLayout.setVisibility(View.GONE);
        }

        String msgName = msgEntity.getNameApp();
        nameTV.setText(msgName);

        // Concatenating with an empty string passes the title to setText as text.
        titleTV.setText("" + msgEntity.getTitle());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the badge at once, without waiting for the list to be rebound after the
                // read state changes.
                popLayout.setVisibility(View.GONE);

                //把消息设置为已读
                MessageManage msgManager = new MessageManage(context, ShareprefenceUtil.getUser(context));
                // Passes the stored user and the source's app ID, the only identifiers given for
                // marking messages read.
                msgManager.setPushMessageToRead(ShareprefenceUtil.getUser(context), msgEntity.getIdApp());

                // System messages open the message detail screen, which gets the source ID as
                // msgID and its name as msgName.
                if (HomeAppEntity.PUBLIC_SYSTEM_APPID.equals(msgEntity.getIdApp())) {
                    Intent intent = new Intent(FusionAction.MESSAGEDETAIL_ACTION);
                    intent.putExtra("msgID", msgEntity.getIdApp());
                    intent.putExtra("msgName", msgEntity.getNameApp());

                    context.startActivity(intent);
                } else {
                    openJsActivity(msgEntity);
                }

            }
        });

        return convertView;
    }

    /***
     * 打开JS页面
     *
     * @param msgEntity
     */
    private void openJsActivity(MessageNumberEntity msgEntity) {
        //打开
        String appURL = ApplistDBManager.getInstance(context).getMessageURLByID(msgEntity.getIdApp());

        // The URL is looked up in the app list database by the source's app ID, but news ignores
        // it and always opens the news list.
        if (HomeAppEntity.PUBLIC_NEWS_APPID.equals(msgEntity.getIdApp())) {//新闻要有新闻列表
            Intent intent = new Intent();
            intent.setClass(context, NewsActivity.class);
            context.startActivity(intent);
        } else {
            // With no stored URL, the tap does nothing beyond marking messages read.
            if (appURL != null) {
                String htmlURL = "";
                if (appURL.startsWith("res:")) {//如：res:aboutus/aboutus.html这样的
                    String[] arrAppURL = appURL.split("res:");
                    int isPublicApp = ApplistDBManager.getInstance(context).getisPublicByID(msgEntity.getIdApp());
                    if (isPublicApp == 1) {
                        htmlURL = "file:///android_asset/apps/" + arrAppURL[1];
                    } else {
                        htmlURL = "file://" + MyConstant.JS_ZIP_PATH + "/" + arrAppURL[1];
                    }
                } else if (appURL.startsWith("server:")) {//如：server:apps/gjmt.html
                    String[] arrAppURL = appURL.split("server:");
                    htmlURL = HttpHelper.HEAD_URL + "/" + arrAppURL[1];
                } else if (appURL.startsWith("http:") || appURL.startsWith("https:")) {
                    htmlURL = appURL;
                }

                // As in the home grid, an unknown prefix leaves htmlURL empty, and DetailActivity
                // still opens.
                Intent intent = new Intent();
                intent.putExtra("html", htmlURL);
                intent.putExtra("titletext", msgEntity.getNameApp());
                intent.setClass(context, DetailActivity.class);
                context.startActivity(intent);
            }
        }
    }

}
