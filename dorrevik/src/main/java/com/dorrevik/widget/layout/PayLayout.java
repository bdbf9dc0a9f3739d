/*
 * Builds the body of a wallet payment dialog. It makes a fixed-size frame with a title bar and one
 * content group, and swaps one of three pages into that group: amount entry, payment confirmation
 * or finished. onShow starts the flow by choosing the first page and fetching the wallet balance.
 * When the balance arrives, onLoaded fills the confirmation page and wires its button either to a
 * direct pay request or, when the balance is too low, to a charge dialog. Results go to the
 * CallbackListener, and error paths close the host Dialog.
 */
package com.dorrevik.widget.layout;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.data.ResModel;
import com.dorrevik.data.UriHelper;
import com.dorrevik.to.OrderTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.login.LoadingDialog;
import com.dorrevik.widget.pay.PayEditView;
import com.dorrevik.widget.pay.PayFinishView;
import com.dorrevik.widget.pay.PayView;

/**
 * 支付
 */
public class PayLayout extends FrameLayout {

	private Context mContext;
	private LoadingDialog mProgress;

	private CallbackListener mListener;
	private RelativeLayout mGroup;
	private PayView mPayView;
	private PayEditView mPayEditView;
	private PayFinishView mPayFinishView;
	/**
	 * Page ids for toPage. mPosition starts at 0, which matches none of them, so the first toPage
	 * call always builds a page.
	 */
	private static final int POSITION_EDIT = 1001;
	private static final int POSITION_FINISH = 1002;
	private static final int POSITION_PAY = 1003;
	private int mPosition;
	private OrderTO mOrder;
	/**
	 * Set by onLoaded once the balance is known. A confirmation page built later from the entry
	 * page checks it and fills itself at once instead of waiting.
	 */
	private boolean mIsLoaded = false;
	private int mWidth;
	private int mHeight;
	private int mGroupHeight;
	private Dialog mDialog;
	private String mProductName;
	private float mMoney;
	private String mExtInfo;
	private String mOrderNo;
	private UserTO mUser;
	/**
	 * Blocks a second direct pay request while one is in flight. Both callbacks of that request
	 * clear it.
	 */
	private boolean mIsPaying = false;

	public PayLayout(Context context, Dialog dialog,
			CallbackListener listener, float money, String productName, String extInfo, String order) {
		super(context);
		this.mContext = context;
		mListener = listener;
		mDialog = dialog;
		mMoney = money;
		mProductName = productName;
		mExtInfo = extInfo;
		mOrderNo = order;
		mUser = Util.getUserTO(mContext);
		// Sizes are converted by Util.getInt from design units. The title bar gets the height left
		// over, for example 300 - 250 = 50 units.
		mWidth = Util.getInt(mContext, 460);
		mHeight = Util.getInt(mContext, 300);
		mGroupHeight = Util.getInt(mContext, 250);
		initLayout();
	}

	/**
	 * 初始化
	 */
	private void initLayout() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams p = new FrameLayout.LayoutParams(mWidth, mHeight);
		layout.setLayoutParams(p);
		addView(layout);

		LinearLayout title = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth,
				mHeight - mGroupHeight);
		title.setLayoutParams(lp);
		layout.addView(title);

		title.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_login_title_bg"));
		title.setGravity(Gravity.CENTER_VERTICAL);

		int w = Util.getInt(mContext, 6);
		int h = Util.getInt(mContext, 24);
		View tag = new View(mContext);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(w, h);
		lp2.leftMargin = 2;
		tag.setLayoutParams(lp2);
		tag.setBackgroundColor(Util.getColor(mContext,
				"dcn_info_title_text_choosed"));
		title.addView(tag);

		TextView textView = new TextView(mContext);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.leftMargin = Util.getInt(mContext, 32);
		textView.setLayoutParams(lp3);
		textView.setText("支付订单");
		textView.setTextSize(Util.getTextSize(mContext, 24));
		title.addView(textView);

		// The only container the pages are put into. Each show* method clears it first, so one
		// page shows at a time.
		mGroup = new RelativeLayout(mContext);
		LinearLayout.LayoutParams gLP = new LinearLayout.LayoutParams(mWidth,
				mGroupHeight);
		mGroup.setLayoutParams(gLP);
		mGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(mGroup);

		mGroup.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_login_group"));

	}

	private void initPayEditView() {
		int w = Util.getInt(mContext, 372);
		mPayEditView = new PayEditView(mContext);
		RelativeLayout.LayoutParams gLP = new RelativeLayout.LayoutParams(w,
				LayoutParams.MATCH_PARENT);
		mPayEditView.setLayoutParams(gLP);
		mGroup.addView(mPayEditView);
		// Validates the typed amount. Empty or zero asks again, 100000 or more is refused, and
		// text that fails to parse is reported and selected for retyping. For example, "12.5" sets
		// mMoney to 12.5 and opens the confirmation page. mMoney is assigned before the range
		// checks, so a refused value stays in it.
		OnClickListener l = new OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = mPayEditView.getText();
				if (TextUtils.isEmpty(s)) {
					Util.showToast(mContext, "请输入金额...");
				}
				else {
					try {
						mMoney = Float.parseFloat(s);
						if(mMoney == 0.0f) {
							Util.showToast(mContext, "请输入金额...");
						} else {
							if(mMoney >= 100000.0f) {
								Util.showToast(mContext, "输入金额超过限制，请重新输入..");
							} else {
								// If the balance request started by onShow is still running, show
								// progress. That request's callbacks dismiss it.
								if(!mIsLoaded) {
									showProgress("正在获取余额，请稍候...");
								}
								toPage(POSITION_PAY);
							}
						}
					} catch (Exception e) {
						Util.showToast(mContext, "输入金额不合法，请重新输入...");
						mPayEditView.getEditText().selectAll();
					}
				}
			}
		};
		mPayEditView.setOnButtonClickListener(l);
	}

	private void initPayFinishView() {
		int w = Util.getInt(mContext, 372);
		mPayFinishView = new PayFinishView(mContext);
		RelativeLayout.LayoutParams gLP = new RelativeLayout.LayoutParams(w,
				LayoutParams.MATCH_PARENT);
		mPayFinishView.setLayoutParams(gLP);
		mGroup.addView(mPayFinishView);
		mPayFinishView.setOnButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	private void initPayView() {
		int w = Util.getInt(mContext, 372);
		mPayView = new PayView(mContext);
		RelativeLayout.LayoutParams gLP = new RelativeLayout.LayoutParams(w,
				LayoutParams.MATCH_PARENT);
		mPayView.setLayoutParams(gLP);
		mGroup.addView(mPayView);
		mPayView.setText1(mUser.mid + "");
		mPayView.setText3(mProductName);
		// The amount is shown in hundredths, rounded, so 12.5 becomes 1250.
		int i = Math.round(mMoney * 100);
		mPayView.setText41(i + "");
		// Until the balance is known, the password field is hidden and a placeholder is shown.
		// Because mPayView is now set, onLoaded fills this view when the request finishes.
		if (!mIsLoaded) {
			mPayView.hideEdit();
			mPayView.setText2("余额加载中...");
		} else {
			onLoaded();
		}
	}

	private void showEditView() {
		mGroup.removeAllViews();
		initPayEditView();
	}

	private void showFinishView() {
		mGroup.removeAllViews();
		// Cleared so that a later onLoaded call only records the flag and does not touch the
		// removed view.
		mPayView = null;
		initPayFinishView();
	}

	private void showPayView() {
		mGroup.removeAllViews();
		// Hides the keyboard before the entry view is dropped.
		if (mPayEditView != null) {
			mPayEditView.hideKeyboard();
			mPayEditView = null;
		}

		initPayView();
	}

	private void toPage(int p) {
		// Asking for the page already shown does nothing, so the page is not rebuilt or reset.
		if (mPosition != p) {
			mPosition = p;
			switch (mPosition) {
			case POSITION_EDIT:
				showEditView();
				break;
			case POSITION_FINISH:
				showFinishView();
				break;
			case POSITION_PAY:
				showPayView();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Fetches the balance. Without a network, it dismisses the progress and cancels the dialog
	 * without calling the listener.
	 */
	private void load() {
		if (Util.checkNet(mContext)) {
			Uri uri = UriHelper
					.getWalletMoneyUri(mUser.mid, mUser.token);
			ResModel model = new ResModel(uri, false, new DataCallback<ResTO>() {

				@Override
				public void onSuccess(ResTO result) {
					dismissProgress();
					// Success needs both a null errorMsg and errorCode <= 0. The result is then
					// cast to OrderTO, which holds the balance and account flags.
					if (result.errorMsg == null && result.errorCode <= 0) {
						mOrder = (OrderTO) result;
						onLoaded();
					} else {
						if (!TextUtils.isEmpty(result.errorMsg)) {
							Util.showToast(mContext, result.errorMsg);
						} else {
							Util.showToast(mContext, "余额加载失败，请重试...");
						}
						mDialog.dismiss();
						if (mListener != null) {
							mListener.onPaymentError(new DorrevikError(result.errorCode, result.errorMsg), null);
						}
					}
				}

				@Override
				public void onFailure(Throwable e) {
					dismissProgress();
					Util.showToast(mContext, "余额加载失败，请重试...");
					mDialog.dismiss();
					if (mListener != null) {
						String msg = "";
						if (e != null) {
							msg = e.getMessage();
						}
						mListener.onError(new Error(msg));
					}
				}
			});
			model.load();
		} else {
			dismissProgress();
			mDialog.cancel();
		}
	}

	/**
	 * Reached from the balance callback, or from initPayView when the balance is already known. If
	 * no confirmation page exists yet, only the flag is set.
	 */
	private void onLoaded() {
		mIsLoaded = true;
		if (mPayView != null) {
			mPayView.setText2(mOrder.walletMoney + "个乐豆");
			if (!mOrder.havaUnpayOrder) {
				mPayView.hideTextBottom();
			} else {
				mPayView.showTextBottom();
			}
			if (!mOrder.havaPayPassword) {
				mPayView.hideEdit();
			} else {
				mPayView.showEdit();
			}
			//如果钱包余额小于购买金额，提示充值
			if(mMoney*100 > mOrder.walletMoney) {
				mPayView.setText43("（还需" + Math.round(mMoney * 100 - mOrder.walletMoney)
						+ "乐豆）");
				mPayView.setButtonText("立即充值&支付");
				mPayView.setOnButtonClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A password is needed only when the account has one, and fewer than 6
						// characters is refused. Unlike the direct pay button, this one has no
						// mIsPaying guard.
						if (Util.checkNet(mContext)) {
							String pwd = null;
							if (mOrder.havaPayPassword) {
								pwd = mPayView.getPwd();
								if (TextUtils.isEmpty(pwd)) {
									Util.showToast(mContext, "请输入支付密码...");
									return;
								}
								if (pwd.length()<6) {
									Util.showToast(mContext, "请输入六位以上支付密码...");
									return;
								}
							}
							
							try {
								String url =UriHelper.getChargeUri(mUser.mid,
										mUser.token, mMoney, mExtInfo, mProductName, pwd, mOrderNo);
								// The charge dialog reports back here. On success, the result is
								// forwarded and the finished page is shown. On error, the result
								// is forwarded and the dialog closed, and the toast is skipped
								// only for Util.ERROR_CHARGE_CLOSED.
								Util.showChargeDialog(mContext, url, mOrderNo, new CallbackListener() {
									
									@Override
									public void onPaymentSuccess(String orderNo) {
										if (mListener != null) {
											mListener.onPaymentSuccess(orderNo);
										}
										toPage(POSITION_FINISH);
									}
									
									@Override
									public void onPaymentError(DorrevikError error, String orderNo) {
										if (mListener != null) {
											mListener.onPaymentError(error, orderNo);
										}
										if(error==null || error.getMErrorCode() != Util.ERROR_CHARGE_CLOSED) {
											Util.showToast(mContext, "支付失败，请重试一次...");
										}
										mDialog.dismiss();
									}
								});
							} catch (Exception e) {
								if (mListener != null) {
									String msg = "";
									if (e != null) {
										msg = e.getMessage();
									}
									mListener.onError(new Error(msg));
								}
								Util.showToast(mContext, "支付失败，请重试一次...");
								mDialog.dismiss();
							}
						}
					}
				});
			} else {
				mPayView.setButtonText("立即支付");
				//点击按钮调取支付接口
				mPayView.setOnButtonClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!mIsPaying) {
							if (Util.checkNet(mContext)) {
								String pwd = null;
								if (mOrder.havaPayPassword) {
									pwd = mPayView.getPwd();
									if (TextUtils.isEmpty(pwd)) {
										Util.showToast(mContext, "请输入支付密码...");
										return;
									}
									if (pwd.length()<6) {
										Util.showToast(mContext, "请输入六位以上支付密码...");
										return;
									}
								}
								// Set before the request starts, so taps made while it is running
								// are ignored.
								mIsPaying = true;
								Uri uri = UriHelper.getPayUri(
										mUser.mid, mUser.token, mMoney, mExtInfo, mProductName, pwd, mOrderNo);
								ResModel model = new ResModel(uri, false,
										new DataCallback<ResTO>() {
	
									@Override
									public void onSuccess(ResTO result) {
										if (result.errorMsg == null && result.errorCode <= 0) {
											if (mListener != null) {
												// The order number is read from the result cast to
												// OrderTO and passed to the listener before the
												// finished page is shown.
												mListener.onPaymentSuccess(((OrderTO)result).orderNo);
											}
											toPage(POSITION_FINISH);
										} else {
											if (!TextUtils.isEmpty(result.errorMsg)) {
												Util.showToast(mContext, result.errorMsg);
											} else {
												Util.showToast(mContext, "支付失败，请重试一次...");
											}
											// A server-side refusal closes the dialog and reports
											// the error with a null order number.
											mDialog.dismiss();
											if (mListener != null) {
												mListener.onPaymentError(new DorrevikError(result.errorCode, result.errorMsg), null);
											}
										}
										mIsPaying = false;
									}
	
									@Override
									public void onFailure(Throwable e) {
										Util.showToast(mContext, "支付失败，请重试一次...");
										mDialog.dismiss();
										if (mListener != null) {
											String msg = "";
											if (e != null) {
												msg = e.getMessage();
											}
											mListener.onError(new Error(msg));
										}
										mIsPaying = false;
									}
								});
								model.load();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Creates the LoadingDialog once and reuses it. setText updates the message even when the
	 * dialog is already showing, and show is skipped then.
	 */
	private void showProgress(String msg) {
		if (mProgress == null) {
			mProgress = new LoadingDialog(mContext);
			mProgress.setPayType();
		}
		mProgress.setText(msg);

		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	private void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	/**
	 * Entry point. A zero amount opens the entry page with no progress shown. Any other amount
	 * opens the confirmation page with progress. In both cases the balance request starts at once,
	 * so the confirmation page may fill before the user finishes typing.
	 */
	public void onShow() {
		if (mMoney == 0) {
			toPage(POSITION_EDIT);
		} else {
			toPage(POSITION_PAY);
			showProgress("正在获取余额，请稍候...");
		}
		load();
	}
}
