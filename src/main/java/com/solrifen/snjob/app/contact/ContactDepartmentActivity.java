/*
 * Shows the departments under the parent department given by the "areaID" extra and lets the user
 * open one of them. onCreate binds the ListView to an adapter that reads the shared mDpmList and
 * then calls getDpmList to request the server list. The reply goes to
 * ParseJson.getContactDpmListJson together with mAreaID. The list is then reloaded from
 * ContactDpmDbAdapter for the same area, so the rows come from the department table rather than
 * from the raw reply. Tapping a row passes that row's model to startDepartment with the
 * second-level department action.
 */
package com.solrifen.snjob.app.contact;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.contact.db.ContactDpmDbAdapter;
import com.solrifen.snjob.app.contact.domain.ContactDepartmentModel;
import com.solrifen.snjob.app.contact.http.ContactHttpHelper;
import com.solrifen.snjob.app.contact.http.ContactHttpManager;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.logic.json.ParseJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门：上级部门(extra "areaID"，标题 "title")下的部门及电话，点击部门查看其人员
 */
public class ContactDepartmentActivity extends ContactBaseActivity {

	private String mAreaID;
	private ListView mListView;
	/**
	 * The click handler and the adapter both read this one list. It is cleared and refilled in
	 * place, so the reference the adapter received at construction keeps seeing current data.
	 */
	private List<ContactDepartmentModel> mDpmList = new ArrayList<ContactDepartmentModel>();
	private DpmListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_department);
		mAreaID = getIntent().getStringExtra("areaID");
		initTitle(getIntent().getStringExtra("title"));
		mListView = (ListView) findViewById(R.id.contact_dpm_list);
		mAdapter = new DpmListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mDpmList directly, which works because the adapter's rows are
				// built from the same list.
				startDepartment(FusionAction.ContactAction.CONTACT_DEPARTMENT_2, mDpmList.get(position));
			}
		});
		// No stored list is shown first on this screen, so the list stays empty until the server
		// reply arrives and onResponse refills it.
		getDpmList();
	}

	private void getDpmList() {
		showLoadingDialog(null);
		// The URL is the department base plus the parent code; for example, areaID "12" requests
		// CONTACT_DPM_URL + "12".
		ContactHttpManager.getInstance(this).getContactDpmList(this, ContactHttpHelper.CONTACT_DPM_URL + mAreaID,
				new ContactResponseListener() {

					@Override
					protected void onResponse(String json) {
						showParseResult(ParseJson.getContactDpmListJson(ContactDepartmentActivity.this, json,
								mAreaID, mParseErrListener));
						// 部门表中的userCount保存的是部门电话(tel1)
						mDpmList.clear();
						// Rows are filtered by mAreaID and come back in _ID order, which is
						// insertion order.
						mDpmList.addAll(ContactDpmDbAdapter.getInstance(ContactDepartmentActivity.this)
								.getContactDpmList(mAreaID));
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	private class DpmListAdapter extends ContactListBaseAdapter {

		public DpmListAdapter(Context context) {
			super(context, mDpmList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactDepartmentModel dpm = mDpmList.get(position);
			// Each row shows the department name and userCount, which here holds the phone number
			// as the note above says.
			return getPhoneItemView(convertView, dpm.getNameDept(), dpm.getUserCount());
		}
	}
}
