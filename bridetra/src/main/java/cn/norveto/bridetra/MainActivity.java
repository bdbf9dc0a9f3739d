/*
 * Bridges a Unity game to DkPlatform: Unity calls the public methods, and every result goes back
 * through UnitySendMessage to one Unity listener object under method names such as recvLogin,
 * recvLoginCancel, BridetraLogoutResult, recvItemBuySuccess and recvItemBuyCancel. initApp stores
 * the credentials and then, on the main thread, configures and initializes the platform, registers
 * the logout listener and builds the charge-center listener. Payment depends on initApp having
 * run, because mOnExitChargeCenterListener is only built there. Login results come through the
 * listener handed to dkLogin, and payment results come through the charge-center listener.
 */
package cn.norveto.bridetra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.entry.DkBaseUserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * The credential fields are written by initApp before its post, so the posted Runnable reads
	 * the values from that same call.
	 */
	private String sAppID = "";
	private String sAppKey = "";
	private String sAppSecret = "";
	/**
	 * Holds the order number of the latest payment request. The cancel branch of the charge-center
	 * listener reports this value, not the orderid it receives.
	 */
	private String sOrderSerial = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.UnitySendMessage("BaiduEventListener","testMessage",
				"Create On!@!");
	}

	/**
	 * The platform setup runs on the main looper whichever thread calls this. Only the three
	 * credential assignments happen on the calling thread.
	 */
	public void initApp(final String AppId, final String AppKey,
			final String AppSecret, final boolean debugMode) {
		sAppID = AppId;
		sAppKey = AppKey;
		sAppSecret = AppSecret;

		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// The settings object is filled completely before init, because DkPlatform keeps
				// this object and later readers such as ClientInfoCollector read the id, key and
				// category from it.
				DkPlatformSettings appInfo = new DkPlatformSettings();
				appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
				appInfo.setmAppid(sAppID);
				appInfo.setmAppkey(sAppKey);
				appInfo.setmApp_secret(sAppSecret);
				// app init
				UnityPlayer.UnitySendMessage("BaiduEventListener","testMessage","initApp Step1 !");
				DkPlatform.getInstance().init(UnityPlayer.currentActivity, appInfo);
				
				// Only stores the orientation. Each DK screen applies it when DkLayout.page builds
				// that screen.
				DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);            
				UnityPlayer.UnitySendMessage("BaiduEventListener","testMessage","initApp Step2 !");            
				// Both listeners are set up after init. The charge-center listener is only built
				// here, and dkUniPayForCoin registers it when a payment starts.
				BridetraLogoutListener();
				BridetraExitChargeCenter();
			}

		});
	}

	void BridetraLogoutListener() {
		 
		// Replaces any logout listener registered earlier. On logout, Unity gets
		// BridetraLogoutResult with an empty string.
		DkPlatform.getInstance().dkSetOnUserLogoutListener( new DkProCallbackListener.OnUserLogoutLister() {			
			@Override
			public void onUserLogout() {
				UnityPlayer.UnitySendMessage("BaiduEventListener","BridetraLogoutResult",
						""); 
				UnityPlayer.UnitySendMessage("BaiduEventListener","testMessage","Logout!!!");				
			}
		});
	 }
	
	/**
	 * Public login entry for Unity. It calls SetLogin with false.
	 */
	public void BaiduLogin() {
		SetLogin(false);
	}

	void SetLogin(boolean bInvalidSession) {
		UnityPlayer.UnitySendMessage("BaiduEventListener","testMessage",
				"Click Login");
		// The login listener is passed through DkPlatform to LoginManager.autoLogin.
		DkPlatform.getInstance().dkLogin( UnityPlayer.currentActivity ,
				new DkProCallbackListener.OnLoginProcessListener() {
					@Override
					public void onLoginProcess(int code) {

						switch (code) {
						// Code 1021 reads the current user and sends "N;<sessionId>;<uid>". For
						// example, session "s1" and uid "42" give "N;s1;42".
						case 1021: // login succeeded
							DkBaseUserInfo baseInfo = DkPlatform.getInstance().dkGetMyBaseInfo(UnityPlayer.currentActivity);
							String step2str="SessionID = "+baseInfo.getSessionId()+" Uin = "+baseInfo.getUid();
							String temp = "N;"+baseInfo.getSessionId()+";"+baseInfo.getUid();
							UnityPlayer.UnitySendMessage("BaiduEventListener","testMessage","Normal : "+step2str);			
							UnityPlayer.UnitySendMessage("BaiduEventListener","recvLogin",
									temp);
							break;
						// Any other code, including the 1106 that DKLoginActivity sends on back or
						// cancel, reaches Unity as recvLoginCancel with an empty string.
						default:
							UnityPlayer.UnitySendMessage("BaiduEventListener",
									"recvLoginCancel", "");
							break;
						}
					}
				});
	}


	/**
	 * Posts to the main looper so that the account screen is opened from the main thread.
	 */
	public void EnterPlatform() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				DkPlatform.getInstance().dkAccountManager(UnityPlayer.currentActivity);
			}

		});

	}

	/**
	 * Unlike initApp and EnterPlatform, this calls dkLogout on the calling thread.
	 */
	public void Logout() {

		UnityPlayer.UnitySendMessage("BaiduEventListener","testMessage","Call LogOut!!");
		DkPlatform.getInstance().dkLogout(UnityPlayer.currentActivity);
	}
	/**
	 * Restarts the app: it gets this package's launch intent, finishes this activity and then
	 * starts that intent.
	 */
	public void Test()
	{
		
		UnityPlayer.UnitySendMessage("BaiduEventListener","testMessage","test22!!");	

		String packageName = "cn.norveto.bridetra";

		Intent i = getPackageManager().getLaunchIntentForPackage(packageName);
		finish();
	    startActivity(i); 

	}
	/**
	 * Stores the order number before the pay call, so a later cancel reports this order. The
	 * listener passed here is the one dkUniPayForCoin registers.
	 */
	private void BaiduPayment(final int Ratio, final String ProductName,
			final String OrderNumber, final int amount) {
		UnityPlayer.UnitySendMessage("BaiduEventListener","testMessage",
				"Request Buy : "+ProductName+" : "+OrderNumber);

		sOrderSerial = OrderNumber;
		DkPlatform.getInstance().dkUniPayForCoin(UnityPlayer.currentActivity,
				Ratio, ProductName, OrderNumber, amount, "acv", mOnExitChargeCenterListener);


	}

	/*
	 * onExitChargeCenterListener 充值中心返回状态
	 */
	private DkProCallbackListener.OnExitChargeCenterListener mOnExitChargeCenterListener;

	/**
	 * When needcheck is true, recvItemBuySuccess is sent with the orderid passed in. Otherwise
	 * recvItemBuyCancel is sent with sOrderSerial. DKPaymentCenterActivity passes its own order id
	 * on both paths.
	 */
	void BridetraExitChargeCenter() {
		mOnExitChargeCenterListener = new DkProCallbackListener.OnExitChargeCenterListener() {
			@Override
			public void doOrderCheck(boolean needcheck, String orderid) {
				if (needcheck) {
					UnityPlayer.UnitySendMessage("BaiduEventListener",
							"recvItemBuySuccess", orderid);
				} else {
					UnityPlayer.UnitySendMessage("BaiduEventListener",
							"recvItemBuyCancel", sOrderSerial);
				}
			}
		};

	}

}
