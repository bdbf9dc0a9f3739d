/*
 * Builds a DK page from the Intent extras, showing the name, the user id and the bound phone, with
 * one button that closes the screen.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/** The logged-in account as LoginManager hands it over. */
public class DKAccountManagerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		LinearLayout layout = DkLayout.page(this, "账号管理");
		DkLayout.row(layout, "账号：" + intent.getStringExtra("user_name"));
		DkLayout.row(layout, "用户ID：" + intent.getStringExtra("userid"));
		// A missing if_bind_phone reads as false, so the not-bound text 未绑定 is shown and
		// bind_phone is ignored.
		DkLayout.row(layout, "绑定手机：" + (intent.getBooleanExtra("if_bind_phone", false)
				? intent.getStringExtra("bind_phone") : "未绑定"));
		DkLayout.button(layout, "返回", true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
