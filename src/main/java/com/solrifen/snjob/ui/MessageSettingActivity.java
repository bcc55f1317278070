/*
 * Edits the message reminder settings: whether messages are accepted and the daily window in which
 * they are accepted. onCreate fetches the current setting through IMessageSettingLogic. Each
 * change, whether the check box or a time picked in the dialog, saves at once behind a loading
 * dialog. Every reply message closes that dialog and redraws the views from the returned entity.
 * The screen keeps no copy of its own, because the two text views hold the current start and end
 * times.
 */
package com.solrifen.snjob.ui;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IMessageSettingLogic;
import com.solrifen.snjob.model.MessageSettingEntity;

/**
 * 消息提醒设置：是否接收消息，接收的开始和结束时间
 */
public class MessageSettingActivity extends BasicActivity implements View.OnClickListener {

	private CheckBox acceptCB;
	private LinearLayout beginLayout;
	private LinearLayout endLayout;
	private TextView beginTV;
	private TextView endTV;

	private IMessageSettingLogic iMessageSettingLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagesetting);
		findView();

		showLoadingDialog("正在获取消息设置...");
		iMessageSettingLogic.getMessageSetting();
	}

	private void findView() {
		initTitle(getString(R.string.messagesetting_titlename));
		acceptCB = (CheckBox) findViewById(R.id.messagesetting_accept);
		beginLayout = (LinearLayout) findViewById(R.id.messagesetting_begin_layout);
		endLayout = (LinearLayout) findViewById(R.id.messagesetting_end_layout);
		beginTV = (TextView) findViewById(R.id.messagesetting_begin_tv);
		endTV = (TextView) findViewById(R.id.messagesetting_end_tv);

		acceptCB.setOnClickListener(this);
		beginLayout.setOnClickListener(this);
		endLayout.setOnClickListener(this);
	}

	private void initView(MessageSettingEntity entity) {
		acceptCB.setChecked(entity.isFlagAccept());
		beginTV.setText(entity.getTimeBeginaccept());
		endTV.setText(entity.getTimeEndaccept());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messagesetting_accept:
			showLoadingDialog("正在保存...");
			// The check box has already toggled when the click arrives, so isChecked() gives the
			// new value to save.
			iMessageSettingLogic.setMessageFlag(acceptCB.isChecked());
			break;
		case R.id.messagesetting_begin_layout:
			showTimeDialog(true);
			break;
		case R.id.messagesetting_end_layout:
			showTimeDialog(false);
			break;
		}
	}

	/**
	 * 选择开始或结束时间(HH:mm)后保存
	 */
	private void showTimeDialog(final boolean isBegin) {
		// The picker opens at the time shown, so "08:30" splits into 8 and 30. Text that is not
		// two colon-separated parts starts the picker at 00:00.
		String[] time = (isBegin ? beginTV : endTV).getText().toString().split(":");
		int hour = time.length == 2 ? Integer.parseInt(time[0]) : 0;
		int minute = time.length == 2 ? Integer.parseInt(time[1]) : 0;
		// The final true selects the 24-hour picker.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
				// The values are zero-padded, so 7 and 5 become "07:05", matching the HH:mm form
				// that the text views show.
				String timeStr = String.format("%02d:%02d", hourOfDay, minuteOfHour);
				showLoadingDialog("正在保存...");
				// Both ends of the window are sent: the one just picked and the other taken from
				// its text view.
				if (isBegin) {
					iMessageSettingLogic.setMessageSettingTime(timeStr, endTV.getText().toString());
				} else {
					iMessageSettingLogic.setMessageSettingTime(beginTV.getText().toString(), timeStr);
				}
			}
		}, hour, minute, true).show();
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// The dialog is closed for every message, including ones this switch ignores.
		closeLoadingDialog();
		switch (msg.what) {
		case FusionMessageType.MessageSettingMsgType.MESSAGE_SETTING:
			initView((MessageSettingEntity) msg.obj);
			break;
		case FusionMessageType.MessageSettingMsgType.MESSAGE_SETTING_SAVE:
			// A save reply carries the stored entity, so the views show what was kept.
			initView((MessageSettingEntity) msg.obj);
			Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			break;
		case FusionMessageType.MESSAGESETTING_HTTP_ONERROR:
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		iMessageSettingLogic = (IMessageSettingLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IMessageSettingLogic.class);
	}
}
