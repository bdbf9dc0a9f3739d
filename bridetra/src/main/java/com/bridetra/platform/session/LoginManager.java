/*
 * Acts as a singleton front end for the platform's account flow. It keeps the payment parameters
 * of the latest order, answers login questions through a UserStore, and drives login, auto-login,
 * account management and logout. Each login entry point registers the caller's listener with
 * DkProCallbackListener, clears stored user data and records the calling activity as the callback
 * activity. It then either opens DKLoginActivity or sends a request through RequestManager and
 * turns the result into a numeric login code. The "dk_remember_login_state" preference links the
 * flows: a credential login sets it, while a failed login, a logout or a missing saved user clears
 * it, and autoLogin reads it to decide whether to verify a saved session.
 */
package com.bridetra.platform.session;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.entry.DkLoginStatus;
import com.bridetra.platform.http.HttpCallback;
import com.bridetra.platform.http.HttpManager;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.report.ClientInfoCollector;
import com.bridetra.platform.request.RequestListener;
import com.bridetra.platform.request.RequestManager;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.ui.DKAccountManagerActivity;
import com.bridetra.platform.ui.DKLoginActivity;
import com.bridetra.platform.ui.DKPaymentCenterActivity;
import com.bridetra.platform.ui.UiManager;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ToastUtil;
import com.bridetra.platform.view.LoadingDialog;

public class LoginManager {

	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls share
	 * one object.
	 */
	private static LoginManager instance = null;
	/**
	 * Source of all user and account data, obtained once in the constructor from
	 * UserStoreProvider.
	 */
	private UserStore store;
	/**
	 * This field and the order fields below are overwritten by every startPayment call and exposed
	 * through the getters, so they hold only the most recent order.
	 */
	private Activity activity;
	private String orderId;
	private String payDesc;
	private String exchangeRatio;
	private String gameBiName;
	private String amount;
	
	 /**
	  * Maps the key returned by verifySession to the uid being verified, so the failure callback
	  * can find it through its what argument; writes go through the synchronized helpers below.
	  */
	 private SparseArray<String> pendingValues = new SparseArray<String>();
	
	 /**
	  * Replaced each time showLoadingDialog runs; hideLoadingDialog dismisses whichever instance
	  * was created last.
	  */
	 private LoadingDialog loadingDialog;

	private LoginManager() {
		store = UserStoreProvider.getStore();

	}

	public synchronized static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}
	
	 private synchronized void putPendingValue(int key, String value) {
         pendingValues.put(key, value);
	 }
	

	 private synchronized void removePendingValue(int key) {
		 pendingValues.remove(key);
	 }
	 
	/**
	 * Both amounts are stored as strings and sent to DKPaymentCenterActivity as extras, with
	 * cpamount becoming the exchange ratio and pointsamount the amount; for example,
	 * startPayment(a, 10, "gold", "o1", 100, "d") puts "100" under cpAmount and "10" under
	 * cpExchageRatio.
	 */
	public void startPayment(Activity activity,int cpamount,String cpgamebiname,String cporderid,int pointsamount,String cppaydesc) {
		this.activity = activity;
		this.orderId = cporderid;
		this.payDesc = cppaydesc;
		this.exchangeRatio = String.valueOf(cpamount);
		this.gameBiName = cpgamebiname;
		this.amount = String.valueOf(pointsamount);
		Intent intent = new Intent(activity, DKPaymentCenterActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("cpOrderId", orderId);
		bundle.putString("cpAmount", amount);
		bundle.putString("cpPayDesc", payDesc);
		bundle.putString("cpExchageRatio", exchangeRatio);
		bundle.putString("cpGameBiName", gameBiName);
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	public Activity getActivity() {
		return activity;
	}
	
	public String getOrderId() {
		return orderId;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public String getExchangeRatio() {
		return exchangeRatio;
	}

	public String getGameBiName() {
		return gameBiName;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * Changes only the value kept here; a bundle already sent by startPayment keeps the earlier
	 * ratio.
	 */
	public void setExchangeRatio(String exchange) {
		this.exchangeRatio = exchange;
	}

	public void setGameBiName(String gamebiname) {
		this.gameBiName = gamebiname;
	}
	
	public boolean isLoggedIn() {
		return store.isLoggedIn();
	}

	public String getUserName() {
		return store.getUserName();
	}

	public String getUserId() {
		return store.getUserId();
	}

	public DkLoginStatus getLoginStatus(String uid) {
		return store.getLoginStatus(uid);
	}

	public String getAccountName() {
		return store.getAccountName();
	}

	public DkBaseUserInfo getUserInfo() {
		return store.getUserInfo();
	}

	/**
	 * Asks the store about phone binding for whatever user id it currently holds.
	 */
	public boolean isPhoneBound() {

		String uid = store.getUserId();
		return store.isPhoneBound(uid);
	}
	
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one. Cancelling the dialog cancels the pending RequestManager request, and any
	 * exception while building or showing the dialog is swallowed so the login can still proceed.
	 */
	private void showLoadingDialog(final Activity activity,final String shownmsg) {
		
		Handler handler = new Handler();

		handler.post(new Runnable() {
			public void run() {
				try {
					loadingDialog = new LoadingDialog(activity);
					loadingDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									RequestManager.getInstance()
											.cancelRequest();

								}
							});
					loadingDialog.showWithMessage(shownmsg);
				} catch (Exception e) {
				}
			}
		});

	}
	
	/**
	 * Posted through a Handler as well, so on the same thread it runs after a show that was posted
	 * earlier; a null or already hidden dialog is left alone.
	 */
	private void hideLoadingDialog() {
		
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});

	}
	
	
	/**
	 * With credentials, the remember flag is set before the request so a later autoLogin can
	 * resume the session, and the failure path resets it.
	 */
	public void login(final Activity activity, DkProCallbackListener.OnLoginProcessListener listener,
			String account, String pwd, final boolean showDefaultLoadingDialog) {
		
		// A null or empty account or password skips the network and opens the login screen
		// instead.
		if(account==null || account.equals("") || pwd == null || pwd.equals("")){
			DkProCallbackListener.setOnLoginProcessListener(listener);
			clearUserData();
			Intent intent = new Intent(activity, DKLoginActivity.class);
			activity.startActivity(intent);
			DkProCallbackListener.callbackActivity = activity;
			return;
		}

		DkProCallbackListener.setOnLoginProcessListener(listener);
		clearUserData();
		DkProCallbackListener.callbackActivity = activity;
		PreferenceUtil.getInstance(
				DkPlatform.getInstance().getApplicationContext())
				.putBoolean("dk_remember_login_state", true);
		if (showDefaultLoadingDialog) {
			showLoadingDialog(activity,
					activity.getString(ResourceUtil.getStringId(activity, "dk_loading")));
		}
		
		// On success the listener receives 1021 and UiManager is told the login finished; the
		// trailing 1 and empty strings are passed to RequestManager as given.
		RequestManager.getInstance().login(new RequestListener() {

			@Override
			public void onSuccess(int what, Object msg) {
				if (showDefaultLoadingDialog) {
					hideLoadingDialog();
				}
				DkProCallbackListener
				.onLoginProcess(1021);
				UiManager
						.getInstance().onLoginFinished();

			}

			@Override
			public void onFailure(int what, int errorCode, String message) {
				if (showDefaultLoadingDialog) {
					hideLoadingDialog();
				}
				PreferenceUtil.getInstance(
						activity)
						.putBoolean("dk_remember_login_state", false);
				// Maps server error codes to listener codes: 504 gives 1103, 1000 gives 1104, 1001
				// gives 1102, 1003 or 1011 give 1101, and any other code gives 1105.
				switch (errorCode) {
				case 504:
					DkProCallbackListener
							.onLoginProcess(1103);
					break;
				case 1000:
					DkProCallbackListener
							.onLoginProcess(1104);
					break;
				case 1001:
					DkProCallbackListener
							.onLoginProcess(1102);
					break;
				case 1003:
				case 1011:
					DkProCallbackListener
							.onLoginProcess(1101);
					break;
				default:
					DkProCallbackListener
							.onLoginProcess(1105);
					break;
				}
				UiManager
						.getInstance().onLoginFinished();

			}
		}, account, pwd,
				1, "", "", "", "");

	}


	/**
	 * Resumes a remembered session by verifying the last user's stored uid and session id, falling
	 * back to the login screen whenever the flag is off, no saved info exists, either value is
	 * null, or verification fails.
	 */
	public void autoLogin(final Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
		DkProCallbackListener.setOnLoginProcessListener(listener);
		clearUserData();
		boolean isRemember = PreferenceUtil.getInstance(activity)
				.getBoolean("dk_remember_login_state");

		if (isRemember) {
			
			// With no saved info for the last login id, the remember flag is cleared so later
			// calls go straight to the login screen.
			String curId = store.getLastLoginUserId();
			DkBaseUserInfo curInfo = store.getUserInfoById(curId);
			String uid = null;
			String sessionid = null;
			if (curInfo != null) {
				uid = curInfo.getUid();
				sessionid = curInfo.getSessionId();
			}else {
				
				PreferenceUtil.getInstance(DkPlatform.getInstance()
						.getApplicationContext())
						.putBoolean("dk_remember_login_state", false);
				Intent intent = new Intent(activity,
						DKLoginActivity.class);
				activity.startActivity(intent);
			}
			
			if (curInfo != null) {
			
				if (uid == null || sessionid == null) {
					Intent intent = new Intent(activity,
							DKLoginActivity.class);
					activity.startActivity(intent);
				} else {
					// verifySession returns a key that later reaches the listener as its what
					// argument; the uid is stored under that key. Success reports 1021, while
					// failure removes the entry and opens the login screen.
					final int tempkey = RequestManager.getInstance().verifySession(
							new RequestListener() {

								@Override
								public void onSuccess(int what, Object msg) {
									DkProCallbackListener
											.onLoginProcess(1021);

								}

								@Override
								public void onFailure(int what, int errorCode, String message) {
									
									switch (errorCode) {
									case 1004:
										String uniSessionid = pendingValues.get(what);
										break;
									
									default:
										break;
									}
									
									removePendingValue(what);
									Intent intent = new Intent(
											activity,
											DKLoginActivity.class);
									activity.startActivity(intent);
								}
							}, uid, sessionid);
					putPendingValue(tempkey, uid);
				}
			}
		} else {
			Intent intent = new Intent(activity, DKLoginActivity.class);
			activity.startActivity(intent);
		}
		// Reached on every branch, so the callback activity is always the latest caller.
		DkProCallbackListener.callbackActivity = activity;
	}

		

	/**
	 * Opens account management only for a logged-in user whose status is AccountLogin; otherwise
	 * it shows a toast and returns. The extras come from the store's AccountInfo for that uid.
	 */
	public void openAccountManager(Activity activity) {

		boolean isBinded = isPhoneBound();
		String uid = getUserId();
		if (uid != null) {
			if (getLoginStatus(uid) != DkLoginStatus.AccountLogin) {
				ToastUtil.showToast(activity,
						"当前账户不支持账户管理功能，请注册或登录正式账户");
				return;
			}
		} else {
			ToastUtil.showToast(activity,
					"您当前处于未登录状态，不支持账户管理功能!");
			return;
		}
		Intent intent = new Intent(activity, DKAccountManagerActivity.class);

		AccountInfo userinfo = store.getAccountInfo(uid);
		String bindphone = userinfo.getBindPhone();
		String username = userinfo.getUserName();
		String sessionid = userinfo.getSessionId();
		int logintype = userinfo.getLoginType();
		intent.putExtra("if_bind_phone", isBinded);
		intent.putExtra("bind_phone", bindphone);
		intent.putExtra("userid", uid);
		intent.putExtra("sessionid", sessionid);
		intent.putExtra("user_name", username);
		intent.putExtra("login_type", logintype);
		DkProCallbackListener.callbackActivity = activity;
		activity.startActivity(intent);

	}

	/**
	 * Clears the remember flag and user data first, then notifies the logout listener.
	 */
	public void logout(final Activity context) {
		clearLoginState();
		DkProCallbackListener.onUserLogout();
	}

	public void clearLoginState() {
		PreferenceUtil.getInstance(
				DkPlatform.getInstance().getApplicationContext())
				.putBoolean("dk_remember_login_state", false);
		clearUserData();
	}

	/**
	 * Builds the client activity payload with ClientInfoCollector and sends it through
	 * HttpManager; none of the callbacks acts on the outcome.
	 */
	public void reportClientActive() {
		ClientInfoCollector collector = ClientInfoCollector.getInstance();
		String activeData = collector.buildActiveData();
		HttpManager.getInstance().sendRequest("http://gamesdk.example/gamesdk/clientActive",
				100, activeData, new HttpCallback() {

					@Override
					public void onStateChanged(HttpCallback.State state, int requestId) {

					}


					@Override
					public void onProgress(long read, long total, int requestId) {
					}

					@Override
					public void onResponse(int requestId, BaseResponse response, int httpStatus) {
					}

					@Override
					public void onRequestError(int requestId, int errorCode, int httpStatus,
							String message) {

					}
				});

	}

	/**
	 * Called at the start of every login path and by clearLoginState.
	 */
	public void clearUserData() {
		store.clearUserData();
	}

}
