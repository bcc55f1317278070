/*
 * Shared base for the shuttle-bus sub-pages: it sets up the title bar and receives request results
 * on the main thread through doHttpResponse. Each result is unwrapped from its "data.data" object
 * and handed to the subclass's showData. A null result, or any exception while unwrapping or
 * showing, ends in the same failure toast. Subclasses call initTitle after setContentView, since
 * it looks up the title views.
 */
package com.solrifen.snjob.app.bus;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;

import org.json.JSONObject;

/**
 * 班车的下一级页面(乘车说明、班车线路)共用：标题栏，读取返回的data.data，失败时提示
 */
public abstract class BusBaseActivity extends Activity implements IHttpResponse {

	/**
	 * 标题栏：标题，返回键关闭本页，不显示右边的按钮
	 */
	protected void initTitle(String title) {
		((TextView) findViewById(R.id.title_text)).setText(title);
		Button backBtn = (Button) findViewById(R.id.title_leftbtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// GONE rather than INVISIBLE, so the hidden right button takes no space in the title bar
		// layout.
		findViewById(R.id.title_rightbtn).setVisibility(View.GONE);
	}

	@Override
	public void doHttpResponse(Object... param) {
		// A null first argument is how a failed request is reported, so nothing is parsed and only
		// the toast shows.
		if (param[0] == null) {
			Toast.makeText(this, "获取数据失败！", 3).show();
			return;
		}
		try {
			// If the outer "data" is missing, optJSONObject returns null and the second call
			// throws; the catch below turns that into the failure toast. An exception thrown
			// inside showData is caught there as well.
			showData(((JSONObject) param[0]).optJSONObject("data").optJSONObject("data"));
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "e --->" + e.getMessage());
			Toast.makeText(this, "获取数据失败！", 3).show();
		}
	}

	/**
	 * 显示返回的data.data
	 */
	protected abstract void showData(JSONObject data);

	@Override
	public void doHttpCanceled(Object... param) {
		// 取消获取数据操作
	}
}
