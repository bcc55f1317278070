/*
 * Single-field edit screen: it takes its title from the "title" extra, defaulting to "编辑", and its
 * starting text from the "context" extra. A title equal to one of the four mode constants picks
 * the input type, the hint and the validation. Saving strips blanks, validates, and returns the
 * text in the "content" extra with RESULT_OK.
 */
package com.solrifen.snjob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.util.Utility;

public class InputActivity extends BasicActivity {
	/**
	 * These strings are both titles and mode keys, so a caller must pass one exactly as the title
	 * to get its input type and checks.
	 */
	public static final String EDIT_EMAIL = "编辑邮箱";
	public static final String EDIT_PHONE = "编辑手机";
	public static final String EDIT_QIANMING = "编辑签名";
	public static final String EDIT_QQ = "编辑QQ";
	private String titleStr;
	private EditText editText;
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input);
		findView();
		initView();

	}

	private void findView() {
		titleStr = getIntent().getStringExtra("title");
		// The fallback title matches no mode, so only the non-empty check applies when saving.
		if (null == titleStr || titleStr.length() == 0) {
			titleStr = "编辑";
		}
		initTitle(titleStr, "保存", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveMessage();
			}
		});
		editText = (EditText) findViewById(R.id.input_edit);
		editText.setText(getIntent().getStringExtra("context"));
		mTextView = (TextView) findViewById(R.id.input_txt);
	}

	private void initView() {
		if (EDIT_QIANMING.equals(titleStr)) {
			mTextView.setText("请输入20字以内");
		} else if (EDIT_QQ.equals(titleStr)) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			mTextView.setText("4~10位英文数字，不可包含中文或特殊字符");
		} else if (EDIT_EMAIL.equals(titleStr)) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mTextView.setText("例如：admin@campus.com");
		} else if (EDIT_PHONE.equals(titleStr)) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			mTextView.setText("11位英文数字，不可包含中文或特殊字符");
		}
	}

	/**
	 * Blanks are stripped first, so input made only of spaces counts as empty; any failed check
	 * shows a toast and keeps the screen open.
	 */
	private void saveMessage() {
		String editStr = editText.getText().toString();
		editStr = Utility.replaceBlank(editStr);
		if (editStr == null || editStr.length() == 0) {
			Toast.makeText(InputActivity.this, "请输入编辑内容！", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (EDIT_EMAIL.equals(titleStr)) {
			if (!Utility.isEmail(editStr)) {
				Toast.makeText(InputActivity.this, "输入邮箱格式有误",
						Toast.LENGTH_LONG).show();
				return;
			}
		} else if (EDIT_QQ.equals(titleStr)) {
			if (!Utility.isQQ(editStr)) {
				Toast.makeText(InputActivity.this, "输入QQ号码有误",
						Toast.LENGTH_LONG).show();
				return;
			}
		} else if (EDIT_PHONE.equals(titleStr)) {
			if (!Utility.isPhone(editStr)) {
				Toast.makeText(InputActivity.this, "输入手机号码有误",
						Toast.LENGTH_LONG).show();
				return;
			}
		} else if (EDIT_QIANMING.equals(titleStr)) {
			// The signature check is isQianmin, which the hint in initView describes as 20
			// characters or fewer.
			if (!Utility.isQianmin(editStr)) {
				Toast.makeText(InputActivity.this, "字数超长，请重新输入！",
						Toast.LENGTH_LONG).show();
				return;
			}
		}

		Intent intent = new Intent();
		intent.putExtra("content", editStr);
		// The cleaned text, not the raw input, goes back to the caller.
		setResult(RESULT_OK, intent);
		finish();

	}

}
