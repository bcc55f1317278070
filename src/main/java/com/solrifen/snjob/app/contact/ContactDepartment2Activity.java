/*
 * Shows one department's people, grouped by sub-department. onCreate reads the department code and
 * title from the intent and fetches the department list. The reply is parsed with the department
 * code, and the list is then rebuilt from the local department and people tables. mItemList mixes
 * sub-department header rows and people rows. The adapter reads it by reference and uses a
 * separate view type for each kind of row. Tapping a person opens the detail page; tapping a
 * header does nothing.
 */
package com.solrifen.snjob.app.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.contact.common.ContactFusionConfig;
import com.solrifen.snjob.app.contact.db.ContactDetailDbAdapter;
import com.solrifen.snjob.app.contact.db.ContactDpmDbAdapter;
import com.solrifen.snjob.app.contact.domain.ContactDepartmentModel;
import com.solrifen.snjob.app.contact.domain.ContactDetailModel;
import com.solrifen.snjob.app.contact.http.ContactHttpHelper;
import com.solrifen.snjob.app.contact.http.ContactHttpManager;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.logic.json.ParseJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级部门：部门(extra "areaID"，标题 "title")的人员，及各下级部门和其人员。
 * 人员保存在ContactPeopleTB，部门本身的人员的部门编码为"-1"
 */
public class ContactDepartment2Activity extends ContactBaseActivity {

	/**
	 * Department code from the "areaID" extra. It is used both in the request URL and as the key
	 * for the database reads.
	 */
	private String mAreaID;
	private ListView mListView;
	/** 列表项：ContactDepartmentModel为下级部门的标题，ContactDetailModel为人员 */
	private List<Object> mItemList = new ArrayList<Object>();
	private PeopleListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_department2);
		mAreaID = getIntent().getStringExtra("areaID");
		initTitle(getIntent().getStringExtra("title"));
		mListView = (ListView) findViewById(R.id.contact_people_list);
		mAdapter = new PeopleListAdapter(this);
		mListView.setAdapter(mAdapter);
		// Only people rows respond to taps; header rows fall through the instanceof check.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = mItemList.get(position);
				if (item instanceof ContactDetailModel) {
					Intent intent = new Intent(FusionAction.ContactAction.CONTACT_DETAIL);
					// false here marks the detail page as opened from the department list, not
					// from search.
					intent.putExtra("search", false);
					intent.putExtra("model", (ContactDetailModel) item);
					startActivity(intent);
				}
			}
		});
		// Called last, after the adapter is set, so showPeopleList has an adapter to notify.
		getPeopleList();
	}

	private void getPeopleList() {
		// ContactResponseListener closes this dialog on both success and error.
		showLoadingDialog(null);
		// The department code is appended to the URL; for example, mAreaID "A01" requests
		// CONTACT_DPM2_URL + "A01".
		ContactHttpManager.getInstance(this).getContactDpm2List(this, ContactHttpHelper.CONTACT_DPM2_URL + mAreaID,
				new ContactResponseListener() {

					@Override
					protected void onResponse(String json) {
						// A result other than JSON_OK is shown as a toast. The list below is
						// rebuilt either way, from whatever the tables hold.
						showParseResult(ParseJson.getContactDpm2ListJson(ContactDepartment2Activity.this, json,
								mAreaID, mParseErrListener));
						// Runs on the main thread through the response callback, so mItemList is
						// changed on the same thread the adapter reads it from.
						showPeopleList();
					}
				});
	}

	/**
	 * 先列出部门本身的人员，再列出各下级部门及其人员
	 */
	private void showPeopleList() {
		ContactDetailDbAdapter detailDbAdapter = ContactDetailDbAdapter.getInstance(this);
		// Cleared before rebuilding so a second reply does not duplicate rows.
		mItemList.clear();
		for (ContactDepartmentModel dpm : ContactDpmDbAdapter.getInstance(this).getContactDpmList(mAreaID)) {
			// The department whose code equals CONTACT_HEADER_DPM_CODE gets no header row, but its
			// people are still added. For example, a header department with 1 person and
			// sub-department B with 2 people give the rows: person, B, person, person.
			if (!ContactFusionConfig.CONTACT_HEADER_DPM_CODE.equals(dpm.getCodeDept())) {
				mItemList.add(dpm);
			}
			// People are looked up by parent department and sub-department code, so each group
			// follows its own header.
			mItemList.addAll(detailDbAdapter.getContactDetailList(mAreaID, dpm.getCodeDept()));
		}
		mAdapter.notifyDataSetChanged();
	}

	private class PeopleListAdapter extends ContactListBaseAdapter {

		public PeopleListAdapter(Context context) {
			// The adapter is given the same mItemList, so the rebuild in showPeopleList shows up
			// after notifyDataSetChanged.
			super(context, mItemList);
		}

		@Override
		public int getViewTypeCount() {
			// There are two row layouts. The ListView only hands back a recycled view of the same
			// type, so a header layout never reaches a people row.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 0 for a sub-department header and 1 for a person, which stays within the 2
			// types declared above.
			return (mItemList.get(position) instanceof ContactDepartmentModel) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = mItemList.get(position);
			if (item instanceof ContactDepartmentModel) {
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.contact_group_item, null);
				}
				ContactDepartmentModel dpm = (ContactDepartmentModel) item;
				((TextView) convertView.findViewById(R.id.contact_group_name)).setText(getString(
						R.string.contact_group, dpm.getNameDept(), dpm.getUserCount()));
				return convertView;
			}
			ContactDetailModel people = (ContactDetailModel) item;
			// People rows reuse the shared name-and-phone row, so the call button dials this
			// person's mobile number.
			return getPhoneItemView(convertView, people.getUserName(), people.getMobileNum());
		}
	}
}
