/*
 * Bridges Unity calls to the NdCommplatform SDK and reports results back to the Unity object
 * "API91COMEventListener" through UnitySendMessage. Most entry points post their SDK work to the
 * main looper, whatever thread Unity calls on, and the SDK callbacks translate status codes into
 * named Unity messages. ctx, the application context captured in onCreate, is passed to every SDK
 * call. initSDK stores the app id and key that its posted runnable hands to
 * NdCommplatform.initial. Payment parameters are kept in fields so the posted runnable and the pay
 * callback can read them later.
 */
package cn.norveto.nd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdLoginStatus;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.UUID;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * The m_ fields hold the parameters of the latest NDRequestPayment call. Its runnable and pay
	 * callback read them when they run.
	 */
	String m_strProductID;
	String m_strProductName;
	String m_strOrderNumber;
	double m_fProductPrice;
	double m_fProductOriginalPrice;
	int m_nBuyCount;
	/**
	 * Set in onCreate and used by every SDK call and most toasts below.
	 */
	Context ctx = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = UnityPlayer.currentActivity.getApplicationContext();
	}

	/**
	 * These three fields are written by initSDK and read inside its posted runnable.
	 */
	boolean m_bDebug = false;
	String strAppKey;
	int nAppid;

	/**
	 * The runnable builds NdAppInfo from the stored id, key and context. In debug mode it also
	 * calls ndSetDebugMode(0). Either way it reports the debug flag to Unity as a testMessage,
	 * prefixed "SetDebugMode" or "initSuccess".
	 */
	public void initSDK(final int appID, final String appKey,
			boolean debugMode) {
		this.nAppid = appID;
		this.strAppKey = appKey;
		m_bDebug = debugMode;
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				NdAppInfo appInfo = new NdAppInfo();
				appInfo.setAppId(nAppid);
				appInfo.setAppKey(strAppKey);
				appInfo.setCtx(ctx);
				NdCommplatform.getInstance().initial(0, appInfo);

				if (m_bDebug) {
					String strMessage = "SetDebugMode : " + m_bDebug;
					NdCommplatform.getInstance().ndSetDebugMode(0);
					UnityPlayer.UnitySendMessage("API91COMEventListener",
							"testMessage", strMessage);
				} else {
					String strMessage = "initSuccess : " + m_bDebug;
					UnityPlayer.UnitySendMessage("API91COMEventListener",
							"testMessage", strMessage);
				}
				Log.e("91", "初始化SDK");
			}
		};
		mainHandler.post(myRunnable);

	}

	/**
	 * Unlike most methods here, this calls the SDK directly on the calling thread. It registers a
	 * background listener that only logs.
	 */
	public void TestNdEnterPlatform() {
		Log.e("91", "进入社区");
		NdCommplatform.getInstance().ndEnterPlatform(0, ctx);
		NdCommplatform.getInstance().setOnPlatformBackground(
				new NdMiscCallbackListener.OnPlatformBackground() {
					public void onPlatformBackground() {
						Log.e("91", "退出社区");
					}
				});

	}

	/**
	 * Maps the update flag to a one-letter result for recvCheckVersion. A flag with no case, such
	 * as 2, falls to default and sends "F". A nonzero status sends "F" and also finishes this
	 * activity.
	 */
	public void TestNdAppVersionUpdate() {
		Log.e("91", "更新");

		Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			public void run() {
				NdCallbackListener<Integer> ndCallbackListener = new NdCallbackListener<Integer>() {
					public void callback(int statusCode, Integer flag) {
						if (statusCode == 0) {
							switch (flag) {
							case 0:
								// 没有更新
								Log.e("91", "没有更新");
								UnityPlayer.UnitySendMessage(
										"API91COMEventListener",
										"recvCheckVersion", "S");
								break;
							case 1:
								// 没有SD卡
								Log.e("91", "没有SD卡");
								UnityPlayer.UnitySendMessage(
										"API91COMEventListener",
										"recvCheckVersion", "NoCard");
								break;
							case 3:
								// 用户取消普通更新
								Log.e("91", "用户取消普通更新");
								UnityPlayer.UnitySendMessage(
										"API91COMEventListener",
										"recvCheckVersion", "C");
								break;
							case 4:
								// 新版本检测失败
								Log.e("91", "新版本检测失败");
								UnityPlayer.UnitySendMessage(
										"API91COMEventListener",
										"recvCheckVersion", "F");
								break;
							case 5:
								// 强制更新正在下载
								Log.e("91", "强制更新正在下载");
								UnityPlayer.UnitySendMessage(
										"API91COMEventListener",
										"recvCheckVersion", "H");
								break;
							case 6:
								// 普通更新正在下载
								Log.e("91", "普通更新正在下载");
								UnityPlayer.UnitySendMessage(
										"API91COMEventListener",
										"recvCheckVersion", "I");
								break;
							default:
								Log.e("91", "检查更新失败DEFAULT");
								UnityPlayer.UnitySendMessage(
										"API91COMEventListener",
										"recvCheckVersion", "F");
							}
						} else {
							Log.e("91", "网络异常TEST");
							UnityPlayer.UnitySendMessage(
									"API91COMEventListener", "recvCheckVersion",
									"F");
							MainActivity.this.finish();
						}
					}
				};
				NdCommplatform.getInstance().ndAppVersionUpdate(
						MainActivity.this, ndCallbackListener);
			}
		};

		mainHandler.post(myRunnable);
	}

	/**
	 * The toast is queued to the UI thread, while the orientation call runs on the calling thread.
	 * The two variants below differ only in the value passed and the toast text.
	 */
	public void TestNdSetScreenOrientation0() {
		Log.e("91", "竖屏");
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ctx, "竖屏TEST", Toast.LENGTH_LONG).show();
			}
		});
		NdCommplatform.getInstance().ndSetScreenOrientation(0);
	}

	public void TestNdSetScreenOrientation1() {
		Log.e("91", "横屏");
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ctx, "横屏TEST", Toast.LENGTH_LONG).show();
			}
		});
		NdCommplatform.getInstance().ndSetScreenOrientation(1);
	}

	public void TestNdSetScreenOrientation2() {
		Log.e("91", "自动感应");
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ctx, "自动感应TEST", Toast.LENGTH_LONG).show();
			}
		});
		NdCommplatform.getInstance().ndSetScreenOrientation(2);
	}

	/**
	 * Only code 0 reports a login. Unity receives "N;<session>;<uin>" for an account login and
	 * "G;<session>;<uin>" for a guest login, plus a readable testMessage. If the status is neither
	 * kind, nothing is sent. Every nonzero code sends recvLoginCancel with an empty string, so
	 * Unity treats failure and cancel alike; an unlisted code also shows a toast with the number.
	 */
	public void NdLogin() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				NdCommplatform.getInstance().ndLogin(
						ctx,
						new NdMiscCallbackListener.OnLoginProcessListener() {
							public void finishLoginProcess(int code) {
								if (code == 0) {
									if (NdCommplatform.getInstance()
											.ndGetLoginStatus() == NdLoginStatus.AccountLogin) {
										Log.e("91", "登陆成功");
										String fullSessionId = "SessionID = "
												+ NdCommplatform.getInstance()
														.getSessionId() + " "
												+ "Uin = "
												+ NdCommplatform.getInstance()
														.getLoginUin() + " "
												+ "NickName = "
												+ NdCommplatform.getInstance()
														.getLoginNickName();
										String fullSessionId_ = "N;"
												+ NdCommplatform.getInstance()
														.getSessionId() + ";"
												+ NdCommplatform.getInstance()
														.getLoginUin();
										UnityPlayer.UnitySendMessage(
												"API91COMEventListener",
												"recvLogin", fullSessionId_);
										String strMessage = "Normal : "
												+ fullSessionId;
										UnityPlayer.UnitySendMessage(
												"API91COMEventListener",
												"testMessage", strMessage);

									} else if (NdCommplatform
											.getInstance().ndGetLoginStatus() == NdLoginStatus.GuestLogin) {
										Log.e("91", "登陆成功");
										String fullSessionId = "SessionID = "
												+ NdCommplatform.getInstance()
														.getSessionId() + " "
												+ "Uin = "
												+ NdCommplatform.getInstance()
														.getLoginUin() + " "
												+ "NickName = "
												+ NdCommplatform.getInstance()
														.getLoginNickName();
										String fullSessionId_ = "G;"
												+ NdCommplatform.getInstance()
														.getSessionId() + ";"
												+ NdCommplatform.getInstance()
														.getLoginUin();
										UnityPlayer.UnitySendMessage(
												"API91COMEventListener",
												"recvLogin", fullSessionId_);
										String strMessage = "Guest : "
												+ fullSessionId;
										UnityPlayer.UnitySendMessage(
												"API91COMEventListener",
												"testMessage", strMessage);
									}
								} else if (code == -102) {
									Log.e("91", "登陆失败");

									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"recvLoginCancel", "");
									String strMessage = "Login fail";
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"testMessage", strMessage);
								} else if (code == -12) {

									Log.e("91", "用户取消登陆");

									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"recvLoginCancel", "");
									String strMessage = "Login cancel";
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"testMessage", strMessage);
								} else {
									Toast.makeText(
											MainActivity.this,
											"Login fail : " + code,
											Toast.LENGTH_LONG).show();
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"recvLoginCancel", "");
									String strMessage = "Login fail : " + code;
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"testMessage", strMessage);
								}
							}
						});
			}
		};
		mainHandler.post(myRunnable);

	}

	/**
	 * Same reporting as NdLogin, but it starts through ndLoginEx and has no separate -102 branch;
	 * that code falls to the generic failure path. In the cancel and failure paths the testMessage
	 * is sent before recvLoginCancel.
	 */
	public void NdGuestLogin() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				NdCommplatform.getInstance().ndLoginEx(
						ctx,
						new NdMiscCallbackListener.OnLoginProcessListener() {
							public void finishLoginProcess(int code) {
								if (code == 0) {
									if (NdCommplatform.getInstance()
											.ndGetLoginStatus() == NdLoginStatus.AccountLogin) {
										Log.e("91", "登陆成功");
										String fullSessionId = "SessionID = "
												+ NdCommplatform.getInstance()
														.getSessionId() + " "
												+ "Uin = "
												+ NdCommplatform.getInstance()
														.getLoginUin() + " "
												+ "NickName = "
												+ NdCommplatform.getInstance()
														.getLoginNickName();

										String fullSessionId_ = "N;"
												+ NdCommplatform.getInstance()
														.getSessionId() + ";"
												+ NdCommplatform.getInstance()
														.getLoginUin();
										UnityPlayer.UnitySendMessage(
												"API91COMEventListener",
												"recvLogin", fullSessionId_);
										String strMessage = "Normal : "
												+ fullSessionId;
										UnityPlayer.UnitySendMessage(
												"API91COMEventListener",
												"testMessage", strMessage);

									} else if (NdCommplatform
											.getInstance().ndGetLoginStatus() == NdLoginStatus.GuestLogin) {
										Log.e("91", "登陆成功");
										String fullSessionId = "SessionID = "
												+ NdCommplatform.getInstance()
														.getSessionId() + " "
												+ "Uin = "
												+ NdCommplatform.getInstance()
														.getLoginUin() + " "
												+ "NickName = "
												+ NdCommplatform.getInstance()
														.getLoginNickName();

										String fullSessionId_ = "G;"
												+ NdCommplatform.getInstance()
														.getSessionId() + ";"
												+ NdCommplatform.getInstance()
														.getLoginUin();
										UnityPlayer.UnitySendMessage(
												"API91COMEventListener",
												"recvLogin", fullSessionId_);
										String strMessage = "Guest : "
												+ fullSessionId;
										UnityPlayer.UnitySendMessage(
												"API91COMEventListener",
												"testMessage", strMessage);
									}
								} else if (code == -12) {
									Log.e("91", "用户取消登陆");
									String strMessage = "Login cancel";
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"testMessage", strMessage);
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"recvLoginCancel", "");
								} else {
									Log.e("91", "登陆失败");
									String strMessage = "Login fail : " + code;
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"testMessage", strMessage);
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"recvLoginCancel", "");
									Toast.makeText(
											MainActivity.this,
											"Login fail : " + code,
											Toast.LENGTH_LONG).show();
								}
							}
						});
			}
		};
		mainHandler.post(myRunnable);
	}

	/**
	 * Reports through recvGuestChangeAccount. Code -31 sends "N;N;<session>;<uin>" and code 0
	 * sends "C;N;<session>;<uin>", so Unity tells the two apart by the first field. Every other
	 * code, including -12, sends ChangeAccountCancel.
	 */
	public void NDChangeAccountLogin() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				String strMessage = "NDChangeAccountLogin";
				UnityPlayer.UnitySendMessage("API91COMEventListener",
						"testMessage", strMessage);

				NdCommplatform.getInstance().ndGuestRegist(
						ctx,
						"您现在处于游客模式，为了更好地保护您的数据，请注册91通行证",
						new NdMiscCallbackListener.OnLoginProcessListener() {
							public void finishLoginProcess(int code) {
								if (code == -31) {
									Log.e("91", "登陆成功");
									String fullSessionId = "SessionID = "
											+ NdCommplatform.getInstance()
													.getSessionId() + " "
											+ "Uin = "
											+ NdCommplatform.getInstance()
													.getLoginUin() + " "
											+ "NickName = "
											+ NdCommplatform.getInstance()
													.getLoginNickName();
									String fullSessionId_ = "N;N;"
											+ NdCommplatform.getInstance()
													.getSessionId() + ";"
											+ NdCommplatform.getInstance()
													.getLoginUin();
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"recvGuestChangeAccount",
											fullSessionId_);
									String strMessage = "Normal : "
											+ fullSessionId;
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"testMessage", strMessage);
								} else if (code == 0) {
									Log.e("91", "游客使用已有账号登陆成功");
									String fullSessionId = "SessionID = "
											+ NdCommplatform.getInstance()
													.getSessionId() + " "
											+ "Uin = "
											+ NdCommplatform.getInstance()
													.getLoginUin() + " "
											+ "NickName = "
											+ NdCommplatform.getInstance()
													.getLoginNickName();
									String fullSessionId_ = "C;N;"
											+ NdCommplatform.getInstance()
													.getSessionId() + ";"
											+ NdCommplatform.getInstance()
													.getLoginUin();
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"recvGuestChangeAccount",
											fullSessionId_);
									String strMessage = "Normal : "
											+ fullSessionId;
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"testMessage", strMessage);
								} else if (code == -12) {
									Log.e("91", "用户取消登陆");
									String strMessage = "Login cancel";
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"testMessage", strMessage);
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"ChangeAccountCancel", "");
								} else {
									Toast.makeText(
											MainActivity.this,
											"Login fail : " + code,
											Toast.LENGTH_LONG).show();
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"ChangeAccountCancel", "");
									String strMessage = "Login fail : " + code;
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"testMessage", strMessage);
								}
							}
						});

			}
		};
		mainHandler.post(myRunnable);
	}

	public void NDLogout() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				NdCommplatform.getInstance().ndLogout(1, ctx);
				String strMessage = "Log Out ";
				UnityPlayer.UnitySendMessage("API91COMEventListener",
						"testMessage", strMessage);
			}
		};
		mainHandler.post(myRunnable);
	}

	/**
	 * Logs out first if logged in, then calls NdLogin. NdLogin posts a further runnable, so the
	 * login starts on a later main-loop turn and the empty testMessage goes out before any login
	 * result.
	 */
	public void NDSwitchAccount() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				if (NdCommplatform.getInstance().isLogined())
					NdCommplatform.getInstance().ndLogout(1, ctx);

				NdLogin();
				String strMessage = "";
				UnityPlayer.UnitySendMessage("API91COMEventListener",
						"testMessage", strMessage);
			}
		};
		mainHandler.post(myRunnable);
	}

	// 发起支付
	public void NDRequestPayment(String strServerKey, String strProductID,
			String strProductName, double fProductPrice,
			double fProductOriginalPrice, int nBuyCount) {

		// The fields are written and recvSaveItemOrderNumber is sent on the calling thread, before
		// the posted purchase runs. Unity therefore learns the order number even if the purchase
		// never starts.
		m_strOrderNumber = strServerKey;
		m_strProductID = strProductID;
		m_strProductName = strProductName;
		m_fProductPrice = fProductPrice;
		m_fProductOriginalPrice = fProductOriginalPrice;
		m_nBuyCount = nBuyCount;
		UnityPlayer.UnitySendMessage("API91COMEventListener",
				"recvSaveItemOrderNumber", m_strOrderNumber);
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {

				NdBuyInfo buyInfo = new NdBuyInfo();
				buyInfo.setSerial(m_strOrderNumber); // getSerial
				buyInfo.setProductId(m_strProductID); // getProductId
				buyInfo.setProductName(m_strProductName); // getProductName
				buyInfo.setProductPrice(m_fProductPrice); // getProductPrice
				buyInfo.setProductOrginalPrice(m_fProductOriginalPrice); // getProductOrginalPrice
				buyInfo.setCount(m_nBuyCount); // getCount
				// The product name doubles as the payment description.
				buyInfo.setPayDescription(m_strProductName); // getPayDescription
				int aError = NdCommplatform.getInstance().ndUniPayAsyn(buyInfo,
						ctx, new NdMiscCallbackListener.OnPayProcessListener() {
							public void finishPayProcess(int code) {
								// Each outcome sends a differently named message carrying the
								// order number. Unlisted codes are reported as recvItemBuyFail,
								// the same as -18003.
								if (code == 0) {
									Toast.makeText(ctx, "购买成功",
											Toast.LENGTH_SHORT).show();
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"recvItemBuySuccess",
											m_strOrderNumber);

								} else if (code == -18003) {
									Toast.makeText(ctx, "购买失败",
											Toast.LENGTH_SHORT).show();
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"recvItemBuyFail", m_strOrderNumber);

								} else if (code == -18004) {
									Toast.makeText(ctx, "取消购买 ",
											Toast.LENGTH_SHORT).show();
									UnityPlayer
											.UnitySendMessage(
													"API91COMEventListener",
													"recvItemBuyCancel",
													m_strOrderNumber);

								} else if (code == -6004) {
									Toast.makeText(ctx, "订单已提交，充值短信已发送",
											Toast.LENGTH_SHORT).show();
									UnityPlayer
											.UnitySendMessage(
													"API91COMEventListener",
													"recvItemBuyPayAsynSMSSend",
													m_strOrderNumber);

								} else if (code == -4004) {
									Toast.makeText(ctx, "订单已提交",
											Toast.LENGTH_SHORT).show();
									UnityPlayer
											.UnitySendMessage(
													"API91COMEventListener",
													"recvItemBuyPayRequestSubmit",
													m_strOrderNumber);
								} else {
									Toast.makeText(ctx, "购买失败",
											Toast.LENGTH_SHORT).show();
									UnityPlayer.UnitySendMessage(
											"API91COMEventListener",
											"recvItemBuyFail", m_strOrderNumber);

								}
							}
						});

				// A nonzero return from ndUniPayAsyn only shows a toast; no message is sent to
				// Unity for it.
				if (aError != 0) {
					Toast.makeText(ctx, "您输入参数有错，无法提交购买请求",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		mainHandler.post(myRunnable);

	}

	public void TestNdEnterAppPromotionList() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
			}
		};
		mainHandler.post(myRunnable);
	}

	public void TestNdEnterVirtualShop() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				// 元宝商店
				int nFeeType = 7;

				NdCommplatform nd = NdCommplatform.getInstance();
				nd.ndEnterVirtualShop(null, nFeeType, 0, ctx);
			}
		};
		mainHandler.post(myRunnable);
		// The listener is registered on the calling thread, so it is in place before the posted
		// runnable opens the shop.
		NdCommplatform.getInstance().setOnPlatformBackground(
				new NdMiscCallbackListener.OnPlatformBackground() {
					public void onPlatformBackground() {
						Log.e("91", "退出虚拟商店");
						Toast.makeText(ctx, "退出虚拟商店了-TEST",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	public void TestNdUniPayForCoin() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				// 代币充值
				NdCommplatform
						.getInstance()
						.ndUniPayForCoin(
								UUID.randomUUID().toString(),
								2,
								"代币充值测试",
								ctx);
			}
		};
		mainHandler.post(myRunnable);
		// As with the virtual shop, the listener is set before the posted pay call runs.
		NdCommplatform.getInstance().setOnPlatformBackground(
				new NdMiscCallbackListener.OnPlatformBackground() {
					public void onPlatformBackground() {
						Log.e("91", "退出代币支付");
						Toast.makeText(ctx, "退出代币支付了-TEST",
								Toast.LENGTH_LONG).show();
					}
				});
	}

}
