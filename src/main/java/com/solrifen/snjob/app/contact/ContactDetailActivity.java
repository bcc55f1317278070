/*
 * Shows one contact from the serialized "model" extra. When the screen was not opened from search
 * and the model has a user ID, it also fetches the full record from the server and redraws with
 * it. showDetail treats the record as a person when userName is non-null and as a department
 * otherwise, and fills the name and subtitle to match. setText hides empty fields, and setPhone
 * adds tap-to-call through callPhone.
 */
package com.solrifen.snjob.app.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.contact.domain.ContactDetailModel;
import com.solrifen.snjob.app.contact.http.ContactHttpHelper;
import com.solrifen.snjob.app.contact.http.ContactHttpManager;
import com.solrifen.snjob.logic.json.ParseJson;

/**
 * 联系人(人员或部门)详情：extra "model" 为ContactDetailModel；
 * "search" 为false时(从部门人员列表进入)再按用户id从服务器获取完整信息。点击电话拨号
 */
public class ContactDetailActivity extends ContactBaseActivity {

	/**
	 * showDetail fills every one of these views on each call, so the second call after the server
	 * reply overwrites everything the first call showed.
	 */
	private TextView mNameTV;
	private TextView mDeptTV;
	private TextView mTel1TV;
	private TextView mTel2TV;
	private TextView mMobileTV;
	private TextView mEmailTV;
	private TextView mAddressTV;
	private TextView mDesTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		initTitle(getString(R.string.contact_detail_title));
		mNameTV = (TextView) findViewById(R.id.contact_detail_name);
		mDeptTV = (TextView) findViewById(R.id.contact_detail_dept);
		mTel1TV = (TextView) findViewById(R.id.contact_detail_tel1);
		mTel2TV = (TextView) findViewById(R.id.contact_detail_tel2);
		mMobileTV = (TextView) findViewById(R.id.contact_detail_mobile);
		mEmailTV = (TextView) findViewById(R.id.contact_detail_email);
		mAddressTV = (TextView) findViewById(R.id.contact_detail_address);
		mDesTV = (TextView) findViewById(R.id.contact_detail_des);
		ContactDetailModel model = (ContactDetailModel) getIntent().getSerializableExtra("model");
		showDetail(model);
		// Both conditions must hold: "search" is false (also when the extra is absent) and the
		// user ID is non-null. A model without a user ID is shown only from the extra.
		if (!getIntent().getBooleanExtra("search", false) && model.getUserID() != null) {
			getDetail(model.getUserID());
		}
	}

	private void getDetail(String userID) {
		showLoadingDialog(null);
		ContactHttpManager.getInstance(this).getContactDetail(this, ContactHttpHelper.CONTACT_DETAIL_URL + userID,
				new ContactResponseListener() {

					@Override
					protected void onResponse(String json) {
						// A null result leaves the first display in place; parse errors are
						// reported through mParseErrListener.
						ContactDetailModel detailModel = ParseJson.getContactDetail(json, mParseErrListener);
						if (detailModel != null) {
							showDetail(detailModel);
						}
					}
				});
	}

	/**
	 * 人员显示姓名和所在部门，部门显示部门名称和上级部门
	 */
	private void showDetail(ContactDetailModel model) {
		// A non-null userName is the only test for person versus department, so an empty string
		// still takes the person branch.
		if (model.getUserName() != null) {
			mNameTV.setText(model.getUserName());
			mDeptTV.setText(model.getNameDept());
		} else {
			mNameTV.setText(model.getNameDept());
			mDeptTV.setText(model.getNameParent());
		}
		// Both office numbers use the same tel format and both dial on tap.
		setPhone(mTel1TV, R.string.contact_detail_tel, model.getTel1());
		setPhone(mTel2TV, R.string.contact_detail_tel, model.getTel2());
		setPhone(mMobileTV, R.string.contact_detail_mobile, model.getMobileNum());
		setText(mEmailTV, R.string.contact_detail_email, model.getEmail());
		setText(mAddressTV, R.string.contact_detail_address, model.getAddress());
		setText(mDesTV, R.string.contact_detail_des, model.getDes());
	}

	private void setText(TextView textView, int formatId, String value) {
		// A null or empty value hides the row, but the text is still set below, so a hidden view
		// still holds a formatted string.
		textView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
		// getString(formatId, value) substitutes value into the format resource.
		textView.setText(getString(formatId, value));
	}

	/**
	 * 点击电话拨号
	 */
	private void setPhone(TextView textView, int formatId, final String phoneStr) {
		// The listener captures this phoneStr, and each showDetail call replaces it. A view hidden
		// with GONE takes no taps, so an empty number is not dialed from here.
		setText(textView, formatId, phoneStr);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPhone(phoneStr);
			}
		});
	}
}
