/*
 * Signs the user in. login() checks the two fields, shows a loading dialog and hands the
 * credentials and device details to ILoginLogic. The reply comes back as a message to
 * handleStateMessage. A LOGIN reply either stores the account and opens the home screen or shows
 * the server's message, and an HTTP error shows its text. login() relies on mLoginLogic having
 * been set by initLogic.
 */
package com.solrifen.snjob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.ILoginLogic;
import com.solrifen.snjob.model.LoginEntity;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

/**
 * 登录页：登录成功后保存账号(下次启动自动登录)并进入首页
 */
public class LoginActivity extends BasicActivity {

	private EditText mUserNameEt;
	private EditText mPasswordEt;
	private ILoginLogic mLoginLogic;
	/**
	 * These are kept from the last login() so the reply handler stores the same account that was
	 * sent.
	 */
	private String userName, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		initTitle("登录");
		mUserNameEt = (EditText) findViewById(R.id.login_username);
		mPasswordEt = (EditText) findViewById(R.id.login_password);
		Button loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The user name is trimmed but the password is not, so spaces in a password count. If
		// either is empty after that, the login stops with a toast.
		userName = mUserNameEt.getText().toString().trim();
		pwd = mPasswordEt.getText().toString();
		if (userName.length() == 0 || pwd.length() == 0) {
			showToast("用户名和密码不能为空", Toast.LENGTH_SHORT);
			return;
		}
		// The dialog stays open until a LOGIN or LOGIN_HTTP_ONERROR message arrives, because other
		// message types leave it untouched.
		showLoadingDialog("正在登录...");
		mLoginLogic.login(userName, pwd, Utility.getProvidersName(this),
				Utility.getDeviceId(this), "", "android", getscreen(),
				getAppVersionName(this));
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);

		switch (msg.what) {
		// 登录返回
		case FusionMessageType.LoginMsgType.LOGIN:
			// Closed before either branch, since both a success and a refusal end the wait.
			closeLoadingDialog();
			LoginEntity loginEntity = (LoginEntity) msg.obj;
			if (loginEntity.isStatus()) {
				// 保存账号，下次启动自动登录
				ShareprefenceUtil.setLoginUserName(this, userName);
				ShareprefenceUtil.setLoginPassword(this, pwd);

				String userNameTemp = null;
				// A successful reply with no user object is treated as a guest login, so the guest
				// label is stored as both the display name and the user.
				if (loginEntity.getUserEntity() == null) {
					userNameTemp = "游客";
				} else {
					userNameTemp = loginEntity.getUserEntity().getUserName();
				}
				ShareprefenceUtil.setUserName(this, userNameTemp);
				ShareprefenceUtil.setUser(this, userNameTemp);

				Intent intent = new Intent(FusionAction.ENTER_HOME_ACTION);
				// The user entity, which may be null, travels to the home screen as an extra.
				intent.putExtra("userEntity", loginEntity.getUserEntity());
				startActivity(intent);
				// Finishing removes the login screen, so Back from the home screen does not return
				// to it.
				finish();
			} else {
				showToast(loginEntity.getMsg(), Toast.LENGTH_SHORT);
			}
			break;
		// 登录失败
		case FusionMessageType.LOGIN_HTTP_ONERROR:
			closeLoadingDialog();
			showToast((String) msg.obj, Toast.LENGTH_SHORT);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initLogic() {
		super.initLogic();

		mLoginLogic = (ILoginLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(ILoginLogic.class);
	}
}
