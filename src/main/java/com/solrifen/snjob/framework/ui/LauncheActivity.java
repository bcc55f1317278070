/*
 * Base activity that wires each screen to the shared logic objects. In onCreate it registers its
 * main-thread handler with every logic from createLogicBuilder, and in onDestroy it removes it, so
 * logic messages reach handleStateMessage only while the activity is alive.
 */
package com.solrifen.snjob.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrifen.snjob.framework.logic.BaseLogicBuilder;

/**
 * 所有界面的最底层基类：初始化Logic，接收Logic发来的消息
 */
public abstract class LauncheActivity extends Activity {

	private BaseLogicBuilder mLogicBuilder;

	// Logic发送的消息在主线程交给handleStateMessage
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleStateMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initSystem runs first, and the builder and handler registration are done
		// before initLogic, so subclasses can fetch logics inside initLogic.
		initSystem();
		mLogicBuilder = createLogicBuilder(this);
		if (mLogicBuilder != null) {
			mLogicBuilder.addHandlerToAllLogics(mHandler);
		}
		initLogic();
	}

	@Override
	protected void onDestroy() {
		if (mLogicBuilder != null) {
			// Unregistering here stops logics from posting to a destroyed activity's handler.
			mLogicBuilder.removeHandlerToAllLogics(mHandler);
		}
		super.onDestroy();
	}

	protected abstract void initSystem();

	protected abstract void initLogic();

	protected abstract BaseLogicBuilder createLogicBuilder(Context context);

	/**
	 * 处理Logic发来的消息，子类按消息类型处理
	 */
	protected void handleStateMessage(Message msg) {

	}

	protected Object getLogicByInterfaceClass(Class<?> interfaceClass) {
		// Requires onCreate to have run and createLogicBuilder to have returned a non-null
		// builder.
		return mLogicBuilder.getLogicByInterface(interfaceClass);
	}
}
