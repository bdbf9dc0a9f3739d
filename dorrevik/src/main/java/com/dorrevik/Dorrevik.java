/*
 * Entry point of the SDK: a singleton that opens the login, member-centre and payment dialogs and
 * runs the logout and account-info requests. getInstance is the only way to reach it, and each
 * call passes the merchant, app and server ids and the key to UriHelper, which builds the request
 * URIs from them. Only one dialog is kept at a time, so opening another dismisses the last.
 * Requests go through ResModel, whose answers arrive on the main thread and are passed to the
 * caller's CallbackListener, and the token comes from the current user stored in DatabaseUtil.
 */
package com.dorrevik;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.data.ResModel;
import com.dorrevik.data.UriHelper;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.layout.InfoLayout;
import com.dorrevik.widget.layout.LoginLayout;
import com.dorrevik.widget.layout.PayLayout;

public class Dorrevik {

	/**
	 * 尚未登录
	 */
	private static final int ERROR_NOT_LOGINED = 101;
	/**
	 * 支付被取消
	 */
	private static final int ERROR_PAYMENT_CANCEL = 103;

	/**
	 * Shared instance; destroy clears it, so the next getInstance creates a new one.
	 */
	private static Dorrevik sInstance;
	/**
	 * The dialog created last; createDialog and destroy dismiss it if it is still showing.
	 */
	private Dialog mDialog;
	/**
	 * Set once the payment dialog reports a result, so its cancel listener reports no cancel after
	 * that; reset each time a payment dialog opens.
	 */
	private boolean mIsPaymentEnded;

	private Dorrevik() {
	}

	/**
	 * Creates the instance only on the first call, but every call re-runs UriHelper.init, so URIs
	 * use the latest context and ids passed.
	 */
	public static Dorrevik getInstance(Context context, String merchantId, String appId,
			String serverId, String appKey) {
		if (sInstance == null) {
			sInstance = new Dorrevik();
		}
		UriHelper.init(context, merchantId, appId, serverId, appKey);
		return sInstance;
	}

	/**
	 * Dismisses the previous dialog if it is still showing, so one SDK dialog is on screen at a
	 * time; the style is looked up by the name dcn_dialog_login.
	 */
	private Dialog createDialog(Context context) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = new Dialog(context, context.getResources().getIdentifier("dcn_dialog_login", "style",
				context.getPackageName()));
		return mDialog;
	}

	/**
	 * 登录、注册、找回密码
	 */
	public void openLoginDialog(Context context, CallbackListener listener) {
		Dialog dialog = createDialog(context);
		dialog.setContentView(new LoginLayout(context, dialog, listener));
		dialog.show();
	}

	/**
	 * 用户中心，在首页按返回键关闭
	 */
	public void openMemberCenterDialog(Context context, CallbackListener listener) {
		final Dialog dialog = createDialog(context);
		final InfoLayout layout = new InfoLayout(context, listener);
		dialog.setContentView(layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Every back key event is consumed, so the dialog's default back handling never
				// runs; the dialog closes only on key-up and only when layout.onBack() returns
				// true.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && layout.onBack()) {
					dialog.dismiss();
				}
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		dialog.show();
	}

	public void logout(final Context context, final CallbackListener listener) {
		UserTO user = Util.getUserTO(context);
		// With no token on the current user it fails at once with 101 and sends no request; the
		// callback then runs on the caller's thread.
		if (TextUtils.isEmpty(user.token)) {
			listener.onLogoutError(new DorrevikError(ERROR_NOT_LOGINED, "尚未登录"));
			return;
		}
		Uri uri = UriHelper.getLoginOutUrl(user.mid, user.token);
		ResModel model = new ResModel(uri, false, new DataCallback<ResTO>() {
			@Override
			public void onSuccess(ResTO result) {
				// An answer counts as success only with no message and a code of 0 or below, and
				// only then is the local session cleared.
				if (result.errorMsg == null && result.errorCode <= 0) {
					// Clears the current flag and the token on every stored account before success
					// is reported.
					DatabaseUtil.getInstance(context).logout();
					listener.onLogoutSuccess();
				} else {
					listener.onLogoutError(new DorrevikError(result.errorCode, result.errorMsg));
				}
			}

			@Override
			public void onFailure(Throwable e) {
				// Connection and parse failures go to onError, not onLogoutError.
				listener.onError(new Error(e.getMessage()));
			}
		});
		model.load();
	}

	/**
	 * 支付，amount为0时先输入金额；返回键取消支付（错误103）
	 */
	public void openPaymentDialog(Context context, float amount, String productName, String extInfo,
			final CallbackListener listener) {
		// The order number is derived from the current user's mid before the dialog opens, and the
		// cancel report uses the same number.
		final String orderNo = UriHelper.getOrderNo(Util.getUserTO(context).mid);
		mIsPaymentEnded = false;
		Dialog dialog = createDialog(context);
		// Wraps the caller's listener so that any result marks the payment ended before it is
		// passed on; only these three callbacks reach the caller from PayLayout.
		PayLayout layout = new PayLayout(context, dialog, new CallbackListener() {
			@Override
			public void onError(Error error) {
				mIsPaymentEnded = true;
				listener.onError(error);
			}

			@Override
			public void onPaymentSuccess(String oid) {
				mIsPaymentEnded = true;
				listener.onPaymentSuccess(oid);
			}

			@Override
			public void onPaymentError(DorrevikError error, String oid) {
				mIsPaymentEnded = true;
				listener.onPaymentError(error, oid);
			}
		}, amount, productName, extInfo, orderNo);
		dialog.setContentView(layout);
		// A cancel after a result reports nothing; a cancel before one reports error 103 with the
		// order number.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (!mIsPaymentEnded) {
					listener.onPaymentError(new DorrevikError(ERROR_PAYMENT_CANCEL, "支付已取消"), orderNo);
				}
			}
		});
		dialog.show();
		layout.onShow();
	}

	/**
	 * 当前账号的资料
	 */
	public void getInfo(Context context, final CallbackListener listener) {
		final UserTO user = Util.getUserTO(context);
		// As in logout, no token means an immediate 101 with no request.
		if (TextUtils.isEmpty(user.token)) {
			listener.onInfoError(new DorrevikError(ERROR_NOT_LOGINED, "尚未登录"));
			return;
		}
		Uri uri = UriHelper.getInfoUri(user.mid, user.token);
		ResModel model = new ResModel(uri, false, new DataCallback<ResTO>() {
			@Override
			public void onSuccess(ResTO result) {
				if (result.errorMsg == null && result.errorCode <= 0) {
					// The cast holds only if ResModel.getType maps this URI's act to UserTO; the
					// bundle's token is the stored one, since the response's token is not read.
					UserTO to = (UserTO) result;
					Bundle value = toBundle(to.mid, to.userName, to.nickName, user.token);
					value.putString("dj_gender", to.gender);
					// Level and creation time are stored as decimal strings, e.g. level 3 becomes
					// "3".
					value.putString("dj_level", Integer.toString(to.level));
					value.putString("dj_avatarUrl", to.icon);
					value.putString("dj_createdDate", Long.toString(to.createdDate));
					listener.onInfoSuccess(value);
				} else {
					listener.onInfoError(new DorrevikError(result.errorCode, result.errorMsg));
				}
			}

			@Override
			public void onFailure(Throwable e) {
				listener.onError(new Error(e.getMessage()));
			}
		});
		model.load();
	}

	/**
	 * 登录结果
	 */
	public static Bundle toBundle(long mid, String userName, String nickName, String token) {
		Bundle value = new Bundle();
		value.putString("dj_mid", Long.toString(mid));
		value.putString("dj_username", userName);
		value.putString("dj_nickname", nickName);
		value.putString("dj_token", token);
		return value;
	}

	/**
	 * Dismisses any open dialog and drops the singleton, so later use needs a new getInstance
	 * call.
	 */
	public void destroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		sInstance = null;
	}
}
