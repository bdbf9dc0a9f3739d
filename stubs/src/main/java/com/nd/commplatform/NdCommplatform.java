/*
 * Stand-in for the nd platform SDK: sign-in and billing. Its screens are plain dialogs on the given context,
 * the session lives in memory (a new session id and uin at each login; the nickname is the account name).
 * Billing answers unpaid: 支付 ends in -18003 (购买失败).
 */
package com.nd.commplatform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdLoginStatus;

import java.util.UUID;

/**
 * Stands in for the platform's sign-in and billing without any server, unlike the platform SDK,
 * which checks accounts and payments with its servers. Any non-empty account name signs in with no
 * password. Uins count up from 100001, and session ids are random UUIDs with the dashes removed.
 * ndAppVersionUpdate answers 0 at once without looking for an update. The app info, debug mode and
 * screen orientation are stored but never read.
 */
public class NdCommplatform {
	private static NdCommplatform sInstance;
	private NdAppInfo mAppInfo;
	private int mDebugMode;
	private int mScreenOrientation;
	private int mNextUin = 100000;
	private NdLoginStatus mLoginStatus = NdLoginStatus.UnLogin;
	private String mSessionId;
	private String mLoginUin;
	private String mLoginNickName;
	private NdMiscCallbackListener.OnPlatformBackground mOnPlatformBackground;
	private boolean mPaid; // only test code sets it (by reflection), to have 支付 answer paid (0)

	public static synchronized NdCommplatform getInstance() {
		if (sInstance == null) {
			sInstance = new NdCommplatform();
		}
		return sInstance;
	}

	public void initial(int flag, NdAppInfo appInfo) {
		mAppInfo = appInfo;
	}

	public void ndSetDebugMode(int mode) {
		mDebugMode = mode;
	}

	public void ndSetScreenOrientation(int orientation) {
		mScreenOrientation = orientation;
	}

	public void ndAppVersionUpdate(Context ctx, NdCallbackListener<Integer> listener) {
		listener.callback(0, 0);
	}

	public void ndLogin(Context ctx, NdMiscCallbackListener.OnLoginProcessListener listener) {
		loginDialog(ctx, listener).show();
	}

	public void ndLoginEx(Context ctx, final NdMiscCallbackListener.OnLoginProcessListener listener) {
		loginDialog(ctx, listener).setNeutralButton("游客登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				newSession(NdLoginStatus.GuestLogin);
				mLoginNickName = "游客" + mLoginUin;
				listener.finishLoginProcess(0);
			}
		}).show();
	}

	public void ndGuestRegist(Context ctx, String hint, NdMiscCallbackListener.OnLoginProcessListener listener) {
		EditText account = accountField(ctx);
		new AlertDialog.Builder(ctx).setTitle("注册账号").setMessage(hint).setView(account).setCancelable(false)
				.setPositiveButton("注册", accountLogin(account, listener, -31))
				.setNeutralButton("已有账号登录", accountLogin(account, listener, 0))
				.setNegativeButton("取消", cancel(listener)).show();
	}

	public void ndLogout(int flag, Context ctx) {
		mLoginStatus = NdLoginStatus.UnLogin;
		mSessionId = null;
		mLoginUin = null;
		mLoginNickName = null;
	}

	public boolean isLogined() {
		return mLoginStatus != NdLoginStatus.UnLogin;
	}

	public NdLoginStatus ndGetLoginStatus() {
		return mLoginStatus;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public String getLoginUin() {
		return mLoginUin;
	}

	public String getLoginNickName() {
		return mLoginNickName;
	}

	/** Returns non-zero and shows nothing for an order without serial, price or count. */
	public int ndUniPayAsyn(NdBuyInfo buyInfo, Context ctx, final NdMiscCallbackListener.OnPayProcessListener listener) {
		if (buyInfo.getSerial() == null || buyInfo.getSerial().length() == 0 || buyInfo.getProductPrice() <= 0
				|| buyInfo.getCount() <= 0) {
			return -1;
		}
		new AlertDialog.Builder(ctx).setTitle("确认支付").setCancelable(false)
				.setMessage("商品：" + buyInfo.getProductName() + "\n数量：" + buyInfo.getCount() + "\n总价："
						+ String.format("%.2f", buyInfo.getProductPrice() * buyInfo.getCount()))
				.setPositiveButton("支付", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.finishPayProcess(mPaid ? 0 : -18003);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.finishPayProcess(-18004);
					}
				}).show();
		return 0;
	}

	public void setOnPlatformBackground(NdMiscCallbackListener.OnPlatformBackground listener) {
		mOnPlatformBackground = listener;
	}

	public void ndEnterPlatform(int flag, Context ctx) {
		showPage(ctx, "社区", "社区首页");
	}

	public void ndEnterVirtualShop(String categoryId, int feeType, int flag, Context ctx) {
		showPage(ctx, "虚拟商店", "商品类型：" + feeType);
	}

	public void ndUniPayForCoin(String serial, int amount, String description, Context ctx) {
		showPage(ctx, "代币充值", description + "：" + amount);
	}

	private void showPage(Context ctx, String title, String message) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setPositiveButton("关闭", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (mOnPlatformBackground != null) {
							mOnPlatformBackground.onPlatformBackground();
						}
					}
				}).show();
	}

	private AlertDialog.Builder loginDialog(Context ctx, NdMiscCallbackListener.OnLoginProcessListener listener) {
		EditText account = accountField(ctx);
		return new AlertDialog.Builder(ctx).setTitle("账号登录").setView(account).setCancelable(false)
				.setPositiveButton("登录", accountLogin(account, listener, 0))
				.setNegativeButton("取消", cancel(listener));
	}

	private EditText accountField(Context ctx) {
		EditText account = new EditText(ctx);
		account.setHint("账号");
		account.setSingleLine();
		return account;
	}

	/** Logs the typed account in and reports code; a guest registering (-31) keeps its session. */
	private DialogInterface.OnClickListener accountLogin(final EditText account,
			final NdMiscCallbackListener.OnLoginProcessListener listener, final int code) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String name = account.getText().toString().trim();
				if (name.length() == 0) {
					listener.finishLoginProcess(-102);
					return;
				}
				if (code != -31 || mLoginStatus != NdLoginStatus.GuestLogin) {
					newSession(NdLoginStatus.AccountLogin);
				}
				mLoginStatus = NdLoginStatus.AccountLogin;
				mLoginNickName = name;
				listener.finishLoginProcess(code);
			}
		};
	}

	private DialogInterface.OnClickListener cancel(final NdMiscCallbackListener.OnLoginProcessListener listener) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.finishLoginProcess(-12);
			}
		};
	}

	private void newSession(NdLoginStatus status) {
		mLoginStatus = status;
		mSessionId = UUID.randomUUID().toString().replace("-", "");
		mLoginUin = String.valueOf(++mNextUin);
	}
}
