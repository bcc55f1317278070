/*
 * Lists the stops of one shuttle. onCreate sends a request for the time slot and bus id passed in
 * the intent extras. The reply's "busstops" array is turned into ShuttleRouteModel items in
 * mRouteList. The adapter reads that same list, so after each rebuild it is told to redraw.
 */
package com.solrifen.snjob.app.bus;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班车线路：一趟班车的各站点
 */
public class ShuttleRouteActivity extends BusBaseActivity {

	/**
	 * 站点列表
	 */
	private ListView mRouteLv;

	/**
	 * Created in onCreate before the request is sent, so it exists by the time showData calls
	 * notifyDataSetChanged.
	 */
	private ShuttleRouteAdapter mRouteAdapter;

	/**
	 * Shared with the adapter by reference. Change it only on the main thread, and call
	 * notifyDataSetChanged after every change, or the ListView will disagree with getCount.
	 */
	private List<ShuttleRouteModel> mRouteList = new ArrayList<ShuttleRouteModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_shuttle_route_layout);

		initTitle("班车线路");

		mRouteLv = (ListView) findViewById(R.id.shuttle_route_lv);
		mRouteAdapter = new ShuttleRouteAdapter(this);
		mRouteLv.setAdapter(mRouteAdapter);

		// 时段和班车id由班车列表传入
		BusHttpHelper.getBusDetailsInfo(this, getIntent().getStringExtra("time"),
				getIntent().getStringExtra("busid"));
	}

	/**
	 * 站点列表适配器
	 */
	private class ShuttleRouteAdapter extends BaseAdapter {

		private Context context;

		public ShuttleRouteAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The count comes straight from the shared list, so it is 0 until the first reply
			// arrives.
			return mRouteList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRouteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; a new simple two-line row is inflated only when no view is
			// offered for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_2, null);
			}
			// Stops are numbered from 1: the row at position 0 reads "1、" followed by the stop
			// name, and its second line shows the stop time.
			ShuttleRouteModel model = mRouteList.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText((position + 1)
					+ "、" + model.getStationName());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(model
					.getStationTime());
			return convertView;
		}
	}

	@Override
	protected void showData(JSONObject data) {
		// optJSONArray returns null when "busstops" is missing or is not an array.
		JSONArray jsonarray = data.optJSONArray("busstops");
		// The old stops are cleared before anything else. A reply with no stops therefore leaves
		// an empty list and the "no data" toast, not the previous route.
		mRouteList.clear();
		if (jsonarray == null) {
			Toast.makeText(this, "暂无数据！", 3).show();
		} else {
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jstop = jsonarray.optJSONObject(i);
				ShuttleRouteModel s = new ShuttleRouteModel();
				// optString turns missing "nameStop" or "timeStop" fields into empty strings, not
				// null.
				s.setStationName(jstop.optString("nameStop"));
				s.setStationTime(jstop.optString("timeStop"));
				mRouteList.add(s);
			}
		}
		mRouteAdapter.notifyDataSetChanged();
	}
}
