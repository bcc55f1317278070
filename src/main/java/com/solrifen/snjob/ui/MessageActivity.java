/*
 * Lists one row per application with its latest message and unread count. The list object is
 * created once and shared with MessageAdapter. Each MESSAGELIST reply replaces the list's contents
 * in place and notifies the adapter. A fresh fetch is requested through IMessageLogic in every
 * onResume, and initLogic obtains that logic.
 */
package com.solrifen.snjob.ui;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IMessageLogic;
import com.solrifen.snjob.model.MessageNumberEntity;
import com.solrifen.snjob.ui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：每个应用一项(最新消息和未读数)
 */
public class MessageActivity extends BasicActivity {

	private ListView msgListView;
	private MessageAdapter msgAdapter;
	/**
	 * The adapter reads this same instance, so it must be refilled rather than reassigned, or the
	 * adapter would keep drawing the old list.
	 */
	private List<MessageNumberEntity> msgList = new ArrayList<MessageNumberEntity>();

	private IMessageLogic iMessageLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		initTitle("消息");
		msgListView = (ListView) findViewById(R.id.message_listview);
		msgAdapter = new MessageAdapter(this, msgList);
		msgListView.setAdapter(msgAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从详细页返回时刷新未读数
		iMessageLogic.getMessageList();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case FusionMessageType.MessageListMsgType.MESSAGELIST:
			// Clear followed by addAll keeps the adapter's reference valid. An empty reply leaves
			// an empty list.
			msgList.clear();
			msgList.addAll((List<MessageNumberEntity>) msg.obj);
			msgAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		iMessageLogic = (IMessageLogic) LogicBuilder.getInstance(this).getLogicByInterface(IMessageLogic.class);
	}
}
