/*
 * Searches contacts by a typed term and lists the matches. Each row has a dial button and can be
 * tapped to open a detail screen. onCreate runs a first search with the "searchText" intent extra,
 * and later searches come from the search button. doSearch checks the term and hands it to the
 * search logic. mHander takes back result or failure messages, closes the loading dialog, refills
 * mSearchList and switches between the list and the no-message view. The stored typeschool setting
 * picks the edit hint and which name field each row shows.
 */
package com.solrifen.snjob.app.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.contact.common.ContactFusionConfig;
import com.solrifen.snjob.app.contact.domain.ContactDetailModel;
import com.solrifen.snjob.app.contact.logic.IContactSearchLogic;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.common.FusionMessageType.ContactMsgType;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchActivity extends BasicActivity {
	/**
	 * Holds the most recently created instance and is set at the start of onCreate, so getContext
	 * returns null until an instance has been created.
	 */
	private static ContactSearchActivity context;
	private Button mSearchBtn;
	private EditText mEditText;
	private ListView mSearchLV;

	private TextView mNomessageTV;
	/**
	 * ContactSearchAdapter keeps this same list object, so mHander refills it in place with clear
	 * and addAll instead of replacing it.
	 */
	List<ContactDetailModel> mSearchList = new ArrayList<ContactDetailModel>();
	private ContactSearchAdapter mSearchAdapter;
	private IContactSearchLogic iContactSearchLogic;
	/**
	 * Loaded in onCreate from the typeschool preference, default -1; getView shows the department
	 * name for 0 and the user name for 1, and sets no name text for any other value.
	 */
	private int typeSchool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_search);
		findView();
		initView();
		// A search runs at once with this extra; a null or blank extra ends in the no-content
		// toast from doSearch.
		String searchText=getIntent().getStringExtra("searchText");
		mEditText.setText(""+searchText);
		doSearch(searchText);
		SharedPreferences setting = getSharedPreferences(
				ContactFusionConfig.TYPESCHOOL_SP, Context.MODE_PRIVATE);
		typeSchool = setting.getInt(ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
	}

	public static ContactSearchActivity getContext() {
		return context;
	}

	private void findView() {
		mEditText = (EditText) findViewById(R.id.search_edit);
		SharedPreferences setting = getSharedPreferences(
				ContactFusionConfig.TYPESCHOOL_SP, Context.MODE_PRIVATE);
		// findView runs before onCreate fills the typeSchool field, so it reads the setting
		// itself; 0 picks the first hint, and any other value, including the -1 default, picks the
		// second.
		int typeSchool = setting.getInt(
				ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
		if (typeSchool == 0) {
			mEditText.setHint(R.string.search_contact_hint);
		} else {
			mEditText.setHint(R.string.search_contact_hint2);
		}

		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchLV = (ListView) findViewById(R.id.contact_search_list);
		mNomessageTV = (TextView) findViewById(R.id.contact_search_nomessage);
		// Starts with the list shown and the no-result text hidden; mHander swaps these for each
		// response.
		mSearchLV.setVisibility(View.VISIBLE);
		mNomessageTV.setVisibility(View.GONE);

	}

	private void initView() {
		initTitle("搜索");
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(mEditText.getText().toString());
			}
		});
		mSearchAdapter = new ContactSearchAdapter(this, mSearchList);
		mSearchLV.setAdapter(mSearchAdapter);
	}

	private void setPeopleDetail(View view, ContactDetailModel detailModel) {

	}

	/**
	 * The term goes through StringUtil.replaceBlank first. A null or empty result gets the
	 * no-content toast, and a term containing %, #, @, $, & or * gets the illegal-character toast.
	 * Only a term passing both checks shows the loading dialog and reaches getSearchData. Example:
	 * "a&b" is refused without any request.
	 */
	private void doSearch(String searchText) {
		searchText = StringUtil.replaceBlank(searchText);
		if (null != searchText && !("").equals(searchText)) {
			if (searchText.contains("%") || searchText.contains("#")
					|| searchText.contains("@") || searchText.contains("$")
					|| searchText.contains("&") || searchText.contains("*")) {
				showToast(ContactFusionConfig.UNSUPPORT_URL_STR, Toast.LENGTH_SHORT);
			} else {
				showLoadingDialog(getString(R.string.search_loadingmsg));
				// Needs iContactSearchLogic from initLogic; the dialog opened above is closed by
				// mHander on each message it handles.
				iContactSearchLogic.getSearchData(searchText);
			}
		} else {
			showToast(R.string.search_no_content, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Inner class, so it can read the outer typeSchool; it binds each ContactDetailModel in
	 * searchList, by position, to a yp_dpmlist_item row.
	 */
	public class ContactSearchAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<ContactDetailModel> searchList;

		public ContactSearchAdapter(Context context,
				List<ContactDetailModel> searchList) {
			this.context = context;
			this.searchList = searchList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (null == searchList) ? 0 : searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates only when convertView is null;
			// both listeners are set again on every call so they capture the current position's
			// model.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.yp_dpmlist_item, null);
			}
			TextView contactDpm_name = (TextView) convertView
					.findViewById(R.id.contactDpm_name);
			TextView contactDpm_mobile = (TextView) convertView
					.findViewById(R.id.contactDpm_mobile);
			final ImageView phoneBtn = (ImageView) convertView
					.findViewById(R.id.contactDpm_call);
			final ContactDetailModel mContactDetailModel = searchList
					.get(position);
			if (typeSchool == 0) {
				contactDpm_name.setText(""
						+ mContactDetailModel.getNameDept());
			} else if (typeSchool == 1) {
				contactDpm_name.setText(""
						+ mContactDetailModel.getUserName());
			}
			contactDpm_mobile.setText("" + mContactDetailModel.getTel1());
			final String phoneStr = mContactDetailModel.getTel1();
			phoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in rather than placing
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phoneStr));
					ContactSearchActivity.this.startActivity(intent);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// putExtra accepts the model, so ContactDetailModel is Serializable or
					// Parcelable; the detail screen also gets "search" set to true.
					Intent intent = new Intent(FusionAction.ContactAction.CONTACT_DETAIL);
					intent.putExtra("search", true);
					intent.putExtra("model", mContactDetailModel);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Created on the activity's thread, so handleMessage can touch views. Every message first
	 * closes the loading dialog. obj is the result list on success and the error text on failure.
	 */
	public Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			closeLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case ContactMsgType.WHAT_CONTACT__SEARCH:
				mSearchList.clear();
				List<ContactDetailModel> searchList = (List<ContactDetailModel>) msg.obj;
				// A null or empty result hides the list and shows the no-message view, leaving
				// mSearchList empty.
				if (null == searchList || searchList.size() == 0) {
					mSearchLV.setVisibility(View.GONE);
					mNomessageTV.setVisibility(View.VISIBLE);
					return;
				}
				mSearchLV.setVisibility(View.VISIBLE);
				mNomessageTV.setVisibility(View.GONE);
				mSearchList.addAll(searchList);
				mSearchAdapter.notifyDataSetChanged();
				break;
			case ContactMsgType.WHAT_CONTACT_SEARCH_FAIL:
				showToast((String) msg.obj, Toast.LENGTH_SHORT);
				mSearchLV.setVisibility(View.GONE);
				mNomessageTV.setVisibility(View.VISIBLE);
				break;
			case ContactMsgType.WHAT_CONTACT__SEARCH_UNSUPPORT_URL:
				showToast(ContactFusionConfig.UNSUPPORT_URL_STR, Toast.LENGTH_SHORT);
				mSearchLV.setVisibility(View.GONE);
				mNomessageTV.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	@Override
	protected void initLogic() {
		super.initLogic();
		iContactSearchLogic = (IContactSearchLogic) LogicBuilder.getInstance(
				this).getLogicByInterface(IContactSearchLogic.class);
	}
}
