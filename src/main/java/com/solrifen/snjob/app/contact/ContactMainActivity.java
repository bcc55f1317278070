/*
 * Home screen of the contact book: school name, total headcount, the top-level departments and a
 * search box. onCreate draws what is already stored by calling showContactList, which reads
 * SharedPreferences and the ContactDbAdapter table. getContactList then asks the server, hands the
 * reply to ParseJson.getContactListJson and calls showContactList again to redraw from storage.
 * Tapping a department passes its model to startDepartment. The search button starts
 * ContactSearchActivity with the typed text as "searchText".
 */
package com.solrifen.snjob.app.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.contact.common.ContactFusionConfig;
import com.solrifen.snjob.app.contact.db.ContactDbAdapter;
import com.solrifen.snjob.app.contact.domain.ContactModel;
import com.solrifen.snjob.app.contact.http.ContactHttpHelper;
import com.solrifen.snjob.app.contact.http.ContactHttpManager;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.logic.json.ParseJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录首页：学校名称、总人数、一级部门列表(保存在ContactTB)和搜索框
 */
public class ContactMainActivity extends ContactBaseActivity {

	private TextView mNameTV;
	private TextView mNumberTV;
	private EditText mSearchEdit;
	private Button mSearchBtn;
	private ListView mListView;
	/**
	 * The click listener and ContactListAdapter share this list. It is refilled in place, so the
	 * reference the adapter holds stays valid.
	 */
	private List<ContactModel> mContactList = new ArrayList<ContactModel>();
	private ContactListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_main);
		initTitle(getString(R.string.contact_title));
		mNameTV = (TextView) findViewById(R.id.contact_main_name);
		mNumberTV = (TextView) findViewById(R.id.contact_main_number);
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mListView = (ListView) findViewById(R.id.contact_main_list);
		mAdapter = new ContactListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startDepartment(FusionAction.ContactAction.CONTACT_DEPARTMENT, mContactList.get(position));
			}
		});
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactMainActivity.this, ContactSearchActivity.class);
				// The text is passed as typed, including an empty string; this screen does not
				// check it.
				intent.putExtra("searchText", mSearchEdit.getText().toString());
				startActivity(intent);
			}
		});
		// 先显示本地保存的通讯录，再从服务器更新
		showContactList();
		getContactList();
	}

	private void getContactList() {
		showLoadingDialog(null);
		ContactHttpManager.getInstance(this).getContactList(this, ContactHttpHelper.CONTACT_LIST_URL,
				new ContactResponseListener() {

					@Override
					protected void onResponse(String json) {
						// The redraw below runs whatever the parse result was, because it always
						// reads storage again.
						showParseResult(ParseJson.getContactListJson(ContactMainActivity.this, json,
								mParseErrListener));
						showContactList();
					}
				});
	}

	/**
	 * 显示保存的学校名称、人数和部门
	 */
	private void showContactList() {
		SharedPreferences compSP = getSharedPreferences(ContactFusionConfig.COMPANY_SP, Context.MODE_PRIVATE);
		// A missing name shows as an empty label.
		mNameTV.setText(compSP.getString(ContactFusionConfig.COMPANY_SP_NAME, ""));
		String number = compSP.getString(ContactFusionConfig.COMPANY_SP_NUMBER, null);
		// With no stored number the label is blank rather than formatted with null; a stored "350"
		// shows contact_total filled with "350".
		mNumberTV.setText(number == null ? "" : getString(R.string.contact_total, number));
		mContactList.clear();
		// Replaces every row with the current contents of the table.
		mContactList.addAll(ContactDbAdapter.getInstance(this).getContactList());
		mAdapter.notifyDataSetChanged();
	}

	private class ContactListAdapter extends ContactListBaseAdapter {

		public ContactListAdapter(Context context) {
			super(context, mContactList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new one only when convertView
			// is null.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.contact_list_item, null);
			}
			ContactModel contact = mContactList.get(position);
			((TextView) convertView.findViewById(R.id.contact_item_name)).setText(contact.getNameDept());
			((TextView) convertView.findViewById(R.id.contact_item_count)).setText(getString(
					R.string.contact_count, contact.getUserCount()));
			return convertView;
		}
	}
}
