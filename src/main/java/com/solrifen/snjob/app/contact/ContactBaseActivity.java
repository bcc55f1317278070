/*
 * Shared base for the contact-directory screens. It provides the department-opening intent, the
 * toast rules for parse results and errors, dialing, and a reusable name-and-phone row. It also
 * defines a listener base that always closes the loading dialog before handling a reply, and a
 * list adapter base backed by a caller's list. Subclasses still write getView and onResponse
 * themselves.
 */
package com.solrifen.snjob.app.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.contact.domain.ContactModel;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.json.ParseJson;

import java.util.List;

/**
 * 通讯录各页共用：打开部门页、列表适配器、请求回调、解析出错提示和拨号
 */
public abstract class ContactBaseActivity extends BasicActivity {

	/**
	 * 解析出错时提示
	 */
	protected ParseJson.ParseJsonListener mParseErrListener = new ParseJson.ParseJsonListener() {
		// Parse errors are reported only as short toasts; this listener does nothing else.
		@Override
		public void parseJsonErr(String errMsg) {
			showToast(errMsg, Toast.LENGTH_SHORT);
		}
	};

	/**
	 * 打开部门页：部门编码为extra "areaID"，部门名称为标题 "title"
	 */
	protected void startDepartment(String action, ContactModel dpm) {
		// The receiving screen reads the department code from "areaID" and its name from "title".
		Intent intent = new Intent(action);
		intent.putExtra("areaID", dpm.getCodeDept());
		intent.putExtra("title", dpm.getNameDept());
		startActivity(intent);
	}

	/**
	 * 解析结果不是JSON_OK时提示
	 */
	protected void showParseResult(String result) {
		// JSON_OK is compared as the receiver, so a null result does not throw. Any other value is
		// shown to the user as the message.
		if (!ParseJson.JSON_OK.equals(result)) {
			showToast(result, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 拨号
	 */
	protected void callPhone(String phoneStr) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr)));
	}

	/**
	 * 部门或人员一行(yp_dpmlist_item)：名称和电话，点击电话按钮拨号
	 */
	protected View getPhoneItemView(View convertView, String name, final String phoneStr) {
		// A recycled row is reused; the texts and the click listener are set again every time.
		if (convertView == null) {
			convertView = View.inflate(this, R.layout.yp_dpmlist_item, null);
		}
		((TextView) convertView.findViewById(R.id.contactDpm_name)).setText(name);
		((TextView) convertView.findViewById(R.id.contactDpm_mobile)).setText(phoneStr);
		// The listener is replaced on each bind. Because of this, a recycled row's call button
		// dials its current row's number, not the one from its earlier use.
		convertView.findViewById(R.id.contactDpm_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPhone(phoneStr);
			}
		});
		return convertView;
	}

	/**
	 * 请求回调：关闭加载框，出错时提示，否则交给onResponse
	 */
	protected abstract class ContactResponseListener implements IHttpResponseListener {

		/**
		 * The loading dialog is closed on both the error path and the success path, so it never
		 * stays open after a reply.
		 */
		@Override
		public void onError(String errStr) {
			closeLoadingDialog();
			showToast(errStr, Toast.LENGTH_SHORT);
		}

		@Override
		public void doHttpResponse(String json) {
			// The dialog closes before onResponse runs, so a slow parse or list rebuild does not
			// keep it showing.
			closeLoadingDialog();
			onResponse(json);
		}

		protected abstract void onResponse(String json);
	}

	/**
	 * 列表适配器：每项为list中的一项
	 */
	protected abstract class ContactListBaseAdapter extends BaseAdapter {
		protected Context context;
		/**
		 * Kept by reference, not copied. Changes a subclass makes to the same list appear after
		 * notifyDataSetChanged.
		 */
		private List<?> list;

		public ContactListBaseAdapter(Context context, List<?> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across list changes.
			return position;
		}
	}
}
