/*
 * Creates one instance of every logic and registers it under its interface. LauncheActivity then
 * registers each activity's handler with all of them, so every open screen receives messages from
 * every logic and can tell them apart only by msg.what.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;

import com.solrifen.snjob.app.contact.logic.ContactSearchLogic;
import com.solrifen.snjob.app.contact.logic.IContactSearchLogic;
import com.solrifen.snjob.framework.logic.BaseLogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IAppmarketLogic;
import com.solrifen.snjob.logic.logic.itf.IChangebgLogic;
import com.solrifen.snjob.logic.logic.itf.IHomeLogic;
import com.solrifen.snjob.logic.logic.itf.IMessageLogic;
import com.solrifen.snjob.logic.logic.itf.ILoginLogic;
import com.solrifen.snjob.logic.logic.itf.IShareSendLogic;
import com.solrifen.snjob.logic.logic.itf.IShareSettingLogic;
import com.solrifen.snjob.logic.logic.itf.IMessageSettingLogic;
import com.solrifen.snjob.logic.logic.itf.IPersionLogic;
import com.solrifen.snjob.logic.logic.itf.IPhotolistLogic;
import com.solrifen.snjob.logic.logic.itf.ISettingLogic;
import com.solrifen.snjob.logic.logic.itf.ISlashLogic;

/**
 * 注册所有Logic的实现(每个接口一个实例)
 */
public class LogicBuilder extends BaseLogicBuilder {

	private static LogicBuilder sInstance;

	/**
	 * Created once, under a lock, with the application context. Later calls ignore their context
	 * argument.
	 */
	public static synchronized LogicBuilder getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LogicBuilder(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Thirteen interfaces are registered, each with one instance. An interface missing from this
	 * list makes getLogicByInterface return null.
	 */
	private LogicBuilder(Context context) {
		registerLogic(IHomeLogic.class, new HomeLogic(context));
		registerLogic(IAppmarketLogic.class, new AppmarketLogic(context));
		registerLogic(IChangebgLogic.class, new ChangebgLogic(context));
		registerLogic(ISlashLogic.class, new SlashLogic(context));
		registerLogic(IMessageLogic.class, new MessageLogic(context));
		registerLogic(ILoginLogic.class, new LoginLogic(context));
		registerLogic(IContactSearchLogic.class, new ContactSearchLogic(context));
		registerLogic(IShareSettingLogic.class, new ShareSettingLogic(context));
		registerLogic(IShareSendLogic.class, new ShareSendLogic(context));
		registerLogic(ISettingLogic.class, new SettingLogic(context));
		registerLogic(IPersionLogic.class, new PersionLogic(context));
		registerLogic(IPhotolistLogic.class, new PhotolistLogic(context));
		registerLogic(IMessageSettingLogic.class, new MessageSettingLogic(context));
	}
}
