/*
 * Shows the stored messages of one application. The application id and the title arrive as intent
 * extras. MessageManage loads the messages once in onCreate, and an inline adapter draws each one
 * with its title, push time and content. Nothing reloads the list while the screen stays open.
 */
package com.solrifen.snjob.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.component.database.message.MessageManage;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.model.PushMessageEntity;
import com.solrifen.snjob.util.ShareprefenceUtil;

import java.util.List;

/**
 * 某应用的消息(extra "msgID" 应用ID，"msgName" 应用名)，最新的在前
 */
public class MessageDetailActivity extends BasicActivity {

	private ListView listView;
	private List<PushMessageEntity> msgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		String idApp = getIntent().getStringExtra("msgID");
		String name = getIntent().getStringExtra("msgName");
		initTitle(name);

		// The store is opened with the current user from preferences, which is "guest" if none was
		// saved, and queried by the application id.
		MessageManage msgManage = new MessageManage(this, ShareprefenceUtil.getUser(this));
		msgList = msgManage.getMessageListByID(idApp);
		listView = (ListView) findViewById(R.id.message_detail_listview);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return msgList.size();
			}

			@Override
			public Object getItem(int position) {
				return msgList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when the list hands one in, and a row is inflated only
				// when none is given. All three texts are set again each time, so a reused row
				// shows no stale values.
				if (convertView == null) {
					convertView = View.inflate(MessageDetailActivity.this, R.layout.message_detail_item, null);
				}
				PushMessageEntity msg = msgList.get(position);
				((TextView) convertView.findViewById(R.id.message_detail_item_title)).setText(msg.getTitle());
				((TextView) convertView.findViewById(R.id.message_detail_item_time)).setText(msg.getTimePush());
				((TextView) convertView.findViewById(R.id.message_detail_item_content)).setText(msg.getContPushmsg());
				return convertView;
			}
		});
	}
}
