package com.solrifen.snjob.app.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.contact.db.ContactDpmDbAdapter;
import com.solrifen.snjob.app.contact.domain.ContactDepartmentModel;
import com.solrifen.snjob.app.contact.http.ContactHttpHelper;
import com.solrifen.snjob.app.contact.http.ContactHttpManager;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.json.ParseJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门：上级部门(extra "areaID"，标题 "title")下的部门及电话，点击部门查看其人员
 */
public class ContactDepartmentActivity extends BasicActivity {

	private String mAreaID;
	private ListView mListView;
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
				ContactDepartmentModel dpm = mDpmList.get(position);
				Intent intent = new Intent(FusionAction.ContactAction.CONTACT_DEPARTMENT_2);
				intent.putExtra("areaID", dpm.getCodeDept());
				intent.putExtra("title", dpm.getNameDept());
				startActivity(intent);
			}
		});
		getDpmList();
	}

	private void getDpmList() {
		showLoadingDialog(null);
		ContactHttpManager.getInstance(this).getContactDpmList(this, ContactHttpHelper.CONTACT_DPM_URL + mAreaID,
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr) {
						closeLoadingDialog();
						showToast(errStr, Toast.LENGTH_SHORT);
					}

					@Override
					public void doHttpResponse(String json) {
						closeLoadingDialog();
						String result = ParseJson.getContactDpmListJson(ContactDepartmentActivity.this, json,
								mAreaID, new ParseJson.ParseJsonListener() {
									@Override
									public void parseJsonErr(String errMsg) {
										showToast(errMsg, Toast.LENGTH_SHORT);
									}
								});
						if (!ParseJson.JSON_OK.equals(result)) {
							showToast(result, Toast.LENGTH_SHORT);
						}
						// 部门表中的userCount保存的是部门电话(tel1)
						mDpmList.clear();
						mDpmList.addAll(ContactDpmDbAdapter.getInstance(ContactDepartmentActivity.this)
								.getContactDpmList(mAreaID));
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	private class DpmListAdapter extends BaseAdapter {
		private Context context;

		public DpmListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mDpmList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDpmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.yp_dpmlist_item, null);
			}
			ContactDepartmentModel dpm = mDpmList.get(position);
			final String phoneStr = dpm.getUserCount();
			((TextView) convertView.findViewById(R.id.contactDpm_name)).setText(dpm.getNameDept());
			((TextView) convertView.findViewById(R.id.contactDpm_mobile)).setText(phoneStr);
			convertView.findViewById(R.id.contactDpm_call).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr)));
				}
			});
			return convertView;
		}
	}
}
