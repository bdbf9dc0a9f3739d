/*
 * Account and password login screen. It registers itself with UiManager so the login flow can
 * close it. It passes the login listener stored in DkProCallbackListener on to LoginManager.login,
 * and reports a cancel through that same listener.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.session.LoginManager;
import com.bridetra.platform.util.ToastUtil;

public class DKLoginActivity extends Activity {
	/**
	 * MainActivity's login listener treats every code except 1021 as a cancel, so this code
	 * reaches Unity as recvLoginCancel.
	 */
	private static final int LOGIN_CANCELED = 1106;

	private EditText mAccount;
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the view is built, so UiManager.onLoginFinished can finish this
		// screen.
		UiManager.getInstance().setLoginActivity(this);
		LinearLayout layout = DkLayout.page(this, "账号登录");
		mAccount = DkLayout.edit(layout, "请输入账号");
		mPassword = DkLayout.edit(layout, "请输入密码");
		mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		DkLayout.button(layout, "登录", true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the account is trimmed, so spaces around the password stay part of it.
				String account = mAccount.getText().toString().trim();
				String pwd = mPassword.getText().toString();
				if (account.length() == 0 || pwd.length() == 0) {
					ToastUtil.showToast(DKLoginActivity.this, "请输入账号和密码");
					return;
				}
				LoginManager.getInstance().login(DKLoginActivity.this,
						DkProCallbackListener.getOnLoginProcessListener(), account, pwd, true);
			}
		});
		// Cancel goes through onBackPressed, so both ways out report 1106 before finishing.
		DkLayout.button(layout, "取消", false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		DkProCallbackListener.onLoginProcess(LOGIN_CANCELED);
		finish();
	}
}
