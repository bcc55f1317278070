package com.solrifen.snjob.app.campusmap.common;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrifen.snjob.R;

public class CapusmapConstant {

	/**
	 * One dialog is shared by the calls of one screen while it shows; once it is closed by any means,
	 * or another screen calls, the next call builds a fresh one with that caller's context.
	 */
	private static Dialog customDialog;

	/**
	 * 校园地图
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param onclick
	 */
	public static void showCustomDialog(Context context, String title, String text, View.OnClickListener onclick) {
		// While a dialog shows, later calls from its screen only show it again. Their title, text and
		// listener are ignored. A dialog left showing by another (perhaps ended) screen is not reused.
		if (customDialog == null || !customDialog.isShowing()
				|| ((ContextWrapper) customDialog.getContext()).getBaseContext() != context) {
			customDialog = new Dialog(context, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);
			TextView titleTV = (TextView) customDialog.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog.findViewById(R.id.custom_dialog_content);
			Button okBtn = (Button) customDialog.findViewById(R.id.custom_dialog_surebtn);
			Button cancelBtn = (Button) customDialog.findViewById(R.id.custom_dialog_cancelbtn);
			// Only cancel or closeCustomDialog close the dialog. Closing after OK is left to this
			// listener.
			okBtn.setOnClickListener(onclick);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
					// Clearing the field makes the next call build a fresh dialog with its own
					// context and listener.
					customDialog = null;
				}
			});
			if (title != null) {
				titleTV.setText(title);
			} else {
				titleTV.setText("");
			}
			// Concatenation shows a null text as the word "null".
			contentTV.setText("" + text);
		}
		customDialog.show();
	}

	public static void closeCustomDialog() {
		if (customDialog != null) {
			customDialog.cancel();
			customDialog = null;
		}
	}
}
