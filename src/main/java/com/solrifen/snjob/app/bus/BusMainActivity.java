/*
 * Shows the shuttle routes for one of three time tabs and opens a route's detail screen on tap.
 * onCreate builds the views, then initData shows a progress dialog and requests the morning list
 * through BusHttpHelper. Each result comes back through doHttpResponse, which closes the dialog,
 * turns the buses array into ShuttleListModel rows and posts them to mHandler. The handler swaps
 * that list into the adapter and into mListList, so the rows on screen and the tap handler index
 * the same list. Tab clicks check the network first and request again only when the selected time
 * changes.
 */
package com.solrifen.snjob.app.bus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusMainActivity extends Activity implements OnClickListener,
		IHttpResponse {
	private static final String TAG = "ShuttleListActivity";

	/**
	 * 上班
	 */
	private RadioButton mShuttleMorningBtn;
	/**
	 * 下班
	 */
	private RadioButton mShuttleAfternoonBtn;
	/**
	 * 放假
	 */
	private RadioButton mShuttleNightBtn;
	/**
	 * 班车信息列表
	 */
	private ListView mShuttlePreviewLv;
	/**
	 * 当前页Context
	 */
	private Context mContext;

	private ShuttleListAdapter mListAdapter;

	private RadioGroup mShuttleTab;

	private List<ShuttleRouteModel> mRouteList;
	
	private List<ShuttleListModel> mListList=new ArrayList<ShuttleListModel>();
	private Dialog dialog;

	/**
	 * Selected line; it starts at morning to match the checked morning button and the first
	 * request in initData, and onClick compares against it to skip repeat requests.
	 */
	private String time = FusionCode.SHUTTLE_LINE_MORNING;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// mListList is replaced as well as the adapter's list, so item taps read the same
				// rows that are drawn.
				mListList = (List<ShuttleListModel>) msg.obj;
				mListAdapter.setDataList(mListList);
				mListAdapter.notifyDataSetChanged();				
				break;
			case -1:
				// Clearing works on the list object the adapter already holds, so the rows
				// disappear even before setDataList.
				mListList.clear();
				mListAdapter.setDataList(mListList);
				mListAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, "获取数据失败！", 3).show();
				break;
			case -2:	
				Toast.makeText(mContext, "获取数据失败！", 3).show();
				break;
			case -3:
				Toast.makeText(mContext, "暂无数据！", 3).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_shuttle_list_layout);
		initView();
		initData();
	}
	
	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("出行");
		
		Button backBtn = (Button) findViewById(R.id.title_leftbtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Button Info = (Button) findViewById(R.id.title_rightbtn);		
		Info.setVisibility(View.VISIBLE);
		Info.setBackgroundResource(R.drawable.btn1);
		Info.setText(" 乘车说明 ");
		Info.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				Intent i = new Intent(mContext, CarshowActivity.class);
				startActivity(i);
			}
		});
		
		mShuttleMorningBtn = (RadioButton) findViewById(R.id.shuttle_morning);
		mShuttleAfternoonBtn = (RadioButton) findViewById(R.id.shuttle_afternoon);
		mShuttleNightBtn = (RadioButton) findViewById(R.id.shuttle_night);
		mShuttlePreviewLv = (ListView) findViewById(R.id.shuttle_perview_lv);
		mShuttleMorningBtn.setOnClickListener(this);
		mShuttleAfternoonBtn.setOnClickListener(this);
		mShuttleNightBtn.setOnClickListener(this);
		// setChecked does not call the click listener, so the first load comes from initData, not
		// from onClick.
		mShuttleMorningBtn.setChecked(true);

		// 添加列表Adapter
		mListAdapter = new ShuttleListAdapter(this);
		mShuttlePreviewLv.setAdapter(mListAdapter);

		// 添加列表的点击事件监听
		mShuttlePreviewLv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到详情列表
				Intent intent = new Intent();
				intent.setClass(BusMainActivity.this,
						ShuttleRouteActivity.class);
				intent.putExtra("time", time);
				// position indexes mListList, which the handler keeps identical to the adapter's
				// list.
				intent.putExtra("busid", mListList.get(position).getShuttleId());
				BusMainActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * One dialog is reused for every request; it is shown only if not already visible, so
	 * overlapping requests never stack dialogs.
	 */
	private void requestDataDialogShow(){
		if (dialog == null) {
			dialog = onCreateDialog("数据处理中...");
			dialog.show();
		}else if (!dialog.isShowing()) {
			dialog.show();
		}
		
	}
	
	private Dialog onCreateDialog(String msg) {
		ProgressDialog loadingDialog = new ProgressDialog(BusMainActivity.this);
		loadingDialog.setMessage(msg);
		loadingDialog.setIndeterminate(true);
		// Back dismisses the dialog but does not stop the request; its result still arrives in
		// doHttpResponse.
		loadingDialog.setCancelable(true);

		return loadingDialog;
	}

	private void initData() {
		requestDataDialogShow();
		// The same morning constant that time starts with, so tapping the morning tab afterwards
		// does not request again.
		BusHttpHelper.getBusHomeInfo(BusMainActivity.this, FusionCode.SHUTTLE_LINE_MORNING);
	}

	/**
	 * 获取当前页Context
	 * 
	 * @return
	 */
	public Context getShuttleListContext() {
		return mContext;
	}

	/**
	 * 查看网络状态
	 * 
	 * @param context
	 */
	private boolean checkNetwork(Context contex) {
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) contex
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no default network getActiveNetworkInfo returns null and the method reports false.
		if (cwjManager.getActiveNetworkInfo() != null)
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		return flag;
	}

	@Override
	public void onClick(View v) {
		// 检测网络
		if (!checkNetwork(mContext)) {
			Toast.makeText(mContext, "网络设备异常，请检查网络！", 3).show();
		} else {
			switch (v.getId()) {
			case R.id.shuttle_morning:
				// 上班
				if (!time.equals(FusionCode.SHUTTLE_LINE_MORNING)) {
					BusHttpHelper.getBusHomeInfo(BusMainActivity.this, FusionCode.SHUTTLE_LINE_MORNING);
					requestDataDialogShow();
				}
				time = FusionCode.SHUTTLE_LINE_MORNING;
				break;
			case R.id.shuttle_afternoon:
				// 下班
				if (!time.equals(FusionCode.SHUTTLE_LINE_AFTERNOON)) {
					BusHttpHelper.getBusHomeInfo(BusMainActivity.this, FusionCode.SHUTTLE_LINE_AFTERNOON);
					requestDataDialogShow();
				}
				time = FusionCode.SHUTTLE_LINE_AFTERNOON;
				break;
			case R.id.shuttle_night:
				// 放假
				if (!time.equals(FusionCode.SHUTTLE_LINE_NIGHT)) {
					BusHttpHelper.getBusHomeInfo(BusMainActivity.this, FusionCode.SHUTTLE_LINE_NIGHT);
					requestDataDialogShow();
				}
				time = FusionCode.SHUTTLE_LINE_NIGHT;
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 班车信息列表适配器
	 * 
	 * @description 班车信息列表适配器
	 */
	private class ShuttleListAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount is 0 and nothing is drawn before the first result.
		 */
		private List<ShuttleListModel> list = new ArrayList<ShuttleListModel>();
		private Context context;

		public ShuttleListAdapter(Context context) {
			this.context = context;
		}

		public void setDataList(List<ShuttleListModel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ShuttleListModel model = list.get(position);
			ShuttleHolder holder = null;
			// A recycled row already carries its holder in its tag; only a new row is inflated and
			// looked up.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.bus_shuttle_list_item, null);
				holder = new ShuttleHolder();
				holder.listNumber = (TextView) convertView
						.findViewById(R.id.list_number);
				holder.shuttleLineName = (TextView) convertView
						.findViewById(R.id.shuttle_line_name);
				holder.startTime = (TextView) convertView
						.findViewById(R.id.startTime);
				holder.shuttleStations = (TextView) convertView
						.findViewById(R.id.shuttle_stations);
				convertView.setTag(holder);
			} else {
				holder = (ShuttleHolder) convertView.getTag();
			}
			holder.shuttleId = model.getShuttleId();
			// One-based row number: position 0 shows "1".
			holder.listNumber.setText(String.valueOf(position + 1));
			holder.shuttleLineName.setText(model.getShuttleName());
			holder.startTime.setText(model.getShuttleStartTime());
			holder.shuttleStations.setText(model.getShuttlePerview());

			return convertView;
		}
	}

	/**
	 * ListView.item布局组件的包装 TextView
	 * 
	 * @description ViewHolder
	 */
	private static class ShuttleHolder {
		TextView listNumber;
		TextView shuttleLineName;
		TextView startTime;
		TextView shuttleStations;
		String shuttleId;
	}

	
	@Override
	public void doHttpResponse(Object... param) {
		// Closed before the outcome is examined, so the spinner goes away on success, on a null
		// result and on a parse error alike.
		if (dialog!=null) {
			dialog.dismiss();
		}
		
		// A null first parameter means no reply object at all and goes to code -1.
		if (param[0] == null) {						
			mHandler.sendEmptyMessage(-1);
		} else {
			try {
				// Expects the buses array under data.data; optJSONObject yields null for a missing
				// key, so a missing level throws a NullPointerException here, caught below as -2.
				JSONArray jsonarray = ((JSONObject) param[0]).optJSONObject("data").optJSONObject("data").optJSONArray("buses");
				// A fresh list is filled here and handed over with message 1, so the list the
				// adapter holds stays as it is until then, and on a failure.
				List<ShuttleListModel> list = new ArrayList<ShuttleListModel>();
				
				// After -3 the code still reaches message 1 with the empty list, so the screen is
				// also cleared.
				if (jsonarray==null) {
					mHandler.sendEmptyMessage(-3);
				}else{
					for (int i = 0; i < jsonarray.length(); i++) {
						ShuttleListModel s = new ShuttleListModel();
						JSONObject japp = jsonarray.optJSONObject(i);
						s.setShuttleStartTime(japp.optString("timeStart"));
						s.setShuttleId(japp.optString("idBus"));
						String remark = japp.optString("remark");
						// optString gives an empty string for a missing key and the text "null"
						// for a JSON null; both become "". Example: remark "gate 2" becomes a new
						// line "备注：gate 2".
						if (remark!=null && remark.length()>0 && !"null".equals(remark)) {
							remark = "\n备注："+remark;
						}else {
							remark = "";
						}
						// Builds a two- or three-line preview: start place (trimmed, "null" shown
						// as empty), route lines, then the optional remark. Example: addrStart "
						// East " and lines "A-B" give "始发地点：East", a line break, then "班车线路：A-B".
						String addStart = "始发地点："+((japp.optString("addrStart")!=null && !japp.optString("addrStart").trim().equals("null"))?japp.optString("addrStart").trim():"")+"\n";
						s.setShuttlePerview(addStart+"班车线路："+(japp.optString("lines")!=null && !japp.optString("lines").equals("null")?japp.optString("lines"):"")+(remark));
						s.setShuttleName(japp.optString("nameBus"));
						list.add(s);
					}
				}
								
				// Posted rather than applied here so the adapter is only touched on the handler's
				// thread.
				mHandler.obtainMessage(1, list).sendToTarget();
			} catch (Exception e) {
				// Any failure while building rows leaves the displayed list unchanged and shows
				// the failure toast.
				Log.e(TAG, "e --->" + e.getMessage());
				mHandler.sendEmptyMessage(-2);
			}
		}		
	}

	@Override
	public void doHttpCanceled(Object... param) {
		// 取消获取数据操作
	}
}
