package com.solrifen.snjob.app.bus;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;

import org.json.JSONObject;

/**
 * 乘车说明
 */
public class CarshowActivity extends Activity implements IHttpResponse {
	private static final String TAG = "CarshowActivity";

	/**
	 * 说明内容
	 */
	private TextView mCarshowTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_carshow_layout);

		((TextView) findViewById(R.id.title_text)).setText("乘车说明");
		Button backBtn = (Button) findViewById(R.id.title_leftbtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.title_rightbtn).setVisibility(View.GONE);

		mCarshowTv = (TextView) findViewById(R.id.carshow_text);

		BusHttpHelper.getCarshowData(this);
	}

	@Override
	public void doHttpResponse(Object... param) {
		if (param[0] == null) {
			Toast.makeText(this, "获取数据失败！", 3).show();
			return;
		}
		try {
			mCarshowTv.setText(((JSONObject) param[0]).optJSONObject("data")
					.optJSONObject("data").optString("content"));
		} catch (Exception e) {
			Log.e(TAG, "e --->" + e.getMessage());
			Toast.makeText(this, "获取数据失败！", 3).show();
		}
	}

	@Override
	public void doHttpCanceled(Object... param) {
		// 取消获取数据操作
	}
}
