/*
 * Reads the order from the Intent extras and shows the order number, the coin count and the price.
 * The result goes out through DkProCallbackListener.onExitChargeCenter: true with the order id
 * after the server accepts payment, and false on back or cancel.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.request.RequestListener;
import com.bridetra.platform.request.RequestManager;
import com.bridetra.platform.util.ToastUtil;

/** The order that LoginManager.startPayment hands over: 支付 pays it at the server, leaving leaves it unpaid. */
public class DKPaymentCenterActivity extends Activity {
	private String mOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mOrderId = extras.getString("cpOrderId");
		final String amount = extras.getString("cpAmount");
		final String payDesc = extras.getString("cpPayDesc");
		// Both extras must be integer strings. Amount 6 with ratio 10 shows 60 coins. A missing or
		// non-numeric value throws NumberFormatException while the screen is being created.
		int coins = Integer.parseInt(amount) * Integer.parseInt(extras.getString("cpExchageRatio"));

		LinearLayout layout = DkLayout.page(this, "支付中心");
		DkLayout.row(layout, "订单号：" + mOrderId);
		DkLayout.row(layout, "商品：" + coins + " " + extras.getString("cpGameBiName"));
		DkLayout.row(layout, "金额：" + amount + " 元");
		DkLayout.button(layout, "支付", true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestManager.getInstance().pay(new RequestListener() {
					@Override
					public void onSuccess(int what, Object msg) {
						DkProCallbackListener.onExitChargeCenter(true, mOrderId);
						finish();
					}

					// A failure only shows a toast. The screen stays open and reports nothing
					// until the user retries or cancels.
					@Override
					public void onFailure(int what, int errorCode, String message) {
						ToastUtil.showToast(DKPaymentCenterActivity.this, "支付失败：" + message);
					}
				}, mOrderId, amount, payDesc);
			}
		});
		DkLayout.button(layout, "取消", false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		DkProCallbackListener.onExitChargeCenter(false, mOrderId);
		finish();
	}
}
