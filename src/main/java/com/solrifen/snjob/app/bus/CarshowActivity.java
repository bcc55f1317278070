/*
 * Shows the boarding notes: it requests them once in onCreate and puts the "content" string of the
 * reply into a single text view.
 */
package com.solrifen.snjob.app.bus;

import android.os.Bundle;
import android.widget.TextView;

import com.solrifen.snjob.R;

import org.json.JSONObject;

/**
 * 乘车说明
 */
public class CarshowActivity extends BusBaseActivity {

	/**
	 * 说明内容
	 */
	private TextView mCarshowTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_carshow_layout);

		initTitle("乘车说明");

		mCarshowTv = (TextView) findViewById(R.id.carshow_text);

		// The request goes out only after mCarshowTv is found, because the reply comes back later
		// through showData, which writes into it.
		BusHttpHelper.getCarshowData(this);
	}

	@Override
	protected void showData(JSONObject data) {
		// optString yields an empty string when "content" is absent, so the view is blanked rather
		// than left unchanged.
		mCarshowTv.setText(data.optString("content"));
	}
}
