/*
 * Builds a user account screen as one vertical LinearLayout: a title bar with four tabs on top
 * and, below it, a stack of page views of which only one is visible at a time. All navigation goes
 * through toPage, which records the current and previous position codes and then calls a show
 * method. That method builds its page on first use, hides the page held in mLastView and shows its
 * own. Pages that change account data check the input, send one request through ResModel, react in
 * its callback and clear a busy flag for that action. loadData fetches the user record, and
 * onUserInfoLoaded rewrites the info page rows and their click routes from it.
 */
package com.dorrevik.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.data.ResModel;
import com.dorrevik.data.UriHelper;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.MsgTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.info.BindPhoneView;
import com.dorrevik.widget.info.BindQuestionView;
import com.dorrevik.widget.info.ChargeHistoryView;
import com.dorrevik.widget.info.ChooseView;
import com.dorrevik.widget.info.ConsumeHistoryView;
import com.dorrevik.widget.info.FeedbackView;
import com.dorrevik.widget.info.IndexAdapter;
import com.dorrevik.widget.info.InfoTitle;
import com.dorrevik.widget.info.InfoView;
import com.dorrevik.widget.info.MoreView;
import com.dorrevik.widget.info.MsgAdapter;
import com.dorrevik.widget.info.MsgDetailView;
import com.dorrevik.widget.info.PayPasswordResetView;
import com.dorrevik.widget.info.PayPasswordSetView;
import com.dorrevik.widget.info.ProvingQuestionView;
import com.dorrevik.widget.info.ResetView;

/**
 * Every page view is added to this layout in turn, with the title at the top. The show methods
 * keep only one page visible, so the stacked children never appear together.
 */
public class InfoLayout extends LinearLayout{
	/**
	 * Codes 0 to 3 are the four title tabs and are the only pages that keep the title visible. The
	 * 100s are plain subpages. The 200s cover the security question, the 300s the pay password and
	 * the 400s the phone. In each of those three groups, x01 binds, x02 chooses a verification
	 * method, x03 verifies by phone, x04 verifies by question and x05 performs the change.
	 */
	public static final int POSITION_INFO = 0;
	public static final int POSITION_MSG = 1;
	public static final int POSITION_INDEX = 2;
	public static final int POSITION_MORE = 3;
	public static final int POSITION_FEEDBACK = 100;
	public static final int POSITION_MSG_DETAIL = 101;
	public static final int POSITION_RESET = 102;
	public static final int POSITION_BIND_QUESTION = 201;
	public static final int POSITION_CHANGE_QUESTION_CHOOSE = 202;
	public static final int POSITION_CHANGE_QUESTION_BY_PHONE =203;
	public static final int POSITION_CHANGE_QUESTION_BY_QUESTION =204;
	public static final int POSITION_CHANGE_QUESTION =205;
	public static final int POSITION_BIND_PHONE =401;
	public static final int POSITION_CHANGE_PHONE_CHOOSE = 402;
	public static final int POSITION_CHANGE_PHONE_BY_PHONE = 403;
	public static final int POSITION_CHANGE_PHONE_BY_QUESTION = 404;
	public static final int POSITION_CHANGE_PHONE = 405;
	public static final int POSITION_CHARGE = 109;
	public static final int POSITION_CONSUME = 110;
	public static final int POSITION_BIND_PAY_PWD = 301;
	public static final int POSITION_CHANGE_PAY_PWD_CHOOSE = 302;
	public static final int POSITION_CHANGE_PAY_PWD_BY_PHONE = 303;
	public static final int POSITION_CHANGE_PAY_PWD_BY_QUESTION = 304;
	public static final int POSITION_CHANGE_PAY_PWD = 305;	
	
	/**
	 * Current page code. It is public and is read by the show methods and request callbacks to
	 * pick texts and routes, so it must hold the new code before a show method runs.
	 */
	public int mPosition = POSITION_INFO;
	/**
	 * One step of history: the code shown before the last toPage call, which onBack returns to for
	 * some pages.
	 */
	private int mLastPosition = POSITION_INFO;

	private Context mContext;
	private CallbackListener mListener;
	/**
	 * Starts as the locally stored user; loadData replaces it with the server record. Bind and
	 * change callbacks mutate it in place.
	 */
	private UserTO mUser;

	private InfoTitle mTitle;
	
	private InfoView mInfoView;
	private ListView mIndexListView;
	private MoreView mMoreView;
	private ListView mMsgListView;
	private MsgDetailView mMsgDetailView;
	private FeedbackView mFeedbackView;
	private ResetView mResetView;
	private ChargeHistoryView mChargeHistoryView;
	private ConsumeHistoryView mConsumeHistoryView;
	private PayPasswordResetView mPayPasswordChangeView;
	private PayPasswordSetView mPayPasswordSetView;
	private BindQuestionView mBindQuestionView;
	private BindPhoneView mBindPhoneView;
	private ProvingQuestionView mProvingQuestionView;
	private ChooseView mChooseView;
	/**
	 * Page currently visible under the title. Each show method hides it and then stores its own
	 * page here.
	 */
	private View mLastView;
	/**
	 * Number that the last verification code was sent to. The bind callback masks this value, not
	 * the current text in the field.
	 */
	private String mPhone;
	
	/**
	 * Busy flags, one per request type. Each is set when a request starts and cleared in its
	 * callback, so repeated clicks while a request is pending return early.
	 */
	private boolean mIsFeedbacking = false;
	private boolean mIsResetViewing = false;
	private boolean mIsPayChanging = false;
	private boolean mIsPaySetting = false;
	private boolean mIsQuestioning = false;
	private boolean mIsPhoning  = false;
	private boolean mIsBindPhoning = false;
	private boolean mIsProvingQuestioning = false;
	
	/**
	 * Order matters here. The title and info views must exist before onPort/onLand and loadData,
	 * because those call into both without null checks.
	 */
	public InfoLayout(Context context, CallbackListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		mUser = Util.getUserTO(mContext);

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Util.getColor(mContext, "dcn_info_bg"));

		initTitle();
		initInfo();
		if(Util.isPort(mContext)){
			onPort();
		}else{
			onLand();
		}
		// Whichever orientation branch runs, the info page stays the initial visible page.
		mLastView = mInfoView;

		// Runs last because it calls mInfoView.showLoading and may replace mUser.
		loadData();
	}

	/**
	 * Title tab indexes 0 to 3 map one to one onto positions 0 to 3. A click on the tab already
	 * shown does nothing, because toPage returns early on an unchanged code.
	 */
	private void initTitle(){
		mTitle = new InfoTitle(mContext);
		mTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mTitle);

		mTitle.setOnClickListener(0, new OnClickListener(){
			@Override
			public void onClick(View v) {
				toPage(POSITION_INFO);
			}
		});
		mTitle.setOnClickListener(1, new OnClickListener(){
			@Override
			public void onClick(View v) {
				toPage(POSITION_MSG);
			}
		});
		mTitle.setOnClickListener(2, new OnClickListener(){
			@Override
			public void onClick(View v) {
				toPage(POSITION_INDEX);
			}
		});
		mTitle.setOnClickListener(3, new OnClickListener(){
			@Override
			public void onClick(View v) {
				toPage(POSITION_MORE);
			}
		});
	}

	/**
	 * The info page is the only page created eagerly and the only one sized WRAP_CONTENT. Its name
	 * and id come from the stored user, before any server data arrives. The retry button reruns
	 * the whole loadData flow.
	 */
	private void initInfo(){
		mInfoView = new InfoView(mContext);
		mInfoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mInfoView);
		mInfoView.setUser(mUser.userName);
		mInfoView.setId(Long.toString(mUser.mid));
		mInfoView.setOnRetryButtonClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		mLastView = mInfoView;
	}

	/**
	 * The More page's single button leads to feedback; back from feedback returns here through
	 * mLastPosition.
	 */
	private void initMoreView() {
		mMoreView = new MoreView(mContext);
		mMoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mMoreView);
		mMoreView.setOnButtonClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				toPage(POSITION_FEEDBACK);
			}
		});
	}
	/**
	 * Back hides the keyboard before onBack, so the keyboard is closed before this page goes GONE.
	 */
	private void initFeedback(){
		mFeedbackView = new FeedbackView(mContext);
		mFeedbackView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mFeedbackView);

		mFeedbackView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mFeedbackView.hideKeyboard();
				onBack();
			}
		});
		mFeedbackView.setOnSendListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The busy flag and the network check come first, so a pending send or a missing
				// network makes the click return with no further checks.
				if(mIsFeedbacking || !Util.checkNet(mContext)){
					return;
				}
				// A token is required because it is part of the feedback URI.
				if(TextUtils.isEmpty(mUser.token)){
					Util.showToast(mContext, "还没有登录...");
					return;
				}
				String string = mFeedbackView.getFeedbackText();
				if(TextUtils.isEmpty(string)){
					Util.showToast(mContext, "请输入反馈信息...");
					return;
				}
				mIsFeedbacking = true;

				Uri uri = UriHelper.getFeedbackUri(mUser.mid, mUser.token, string);
				Util.showToast(mContext, "正在发送反馈信息...");
				// The DorrevikError carries the server's code and message unchanged, even when the
				// message is null.
				ResModel model = new ResModel(uri, false, new DataCallback<ResTO>(){
					@Override
					public void onSuccess(ResTO result) {
						// A response fails when errorMsg is non-null or errorCode is above zero.
						// For example, code 0 with a null message is success, while code 0 with
						// any message is failure. Every request in this class uses this rule.
						if(result.errorMsg != null || result.errorCode > 0){
							if(!TextUtils.isEmpty(result.errorMsg)){
								Util.showToast(mContext, result.errorMsg);
							}else{
								Util.showToast(mContext, "很抱歉，反馈信息发送失败...");
							}
							if(mListener != null){
								mListener.onMemberCenterError(new DorrevikError(result.errorCode, result.errorMsg));
							}
						}else{
							Util.showToast(mContext, "反馈信息发送成功！");
						}
						mIsFeedbacking = false;
					}
					@Override
					public void onFailure(Throwable e) {
						if(mListener != null ){
							String msg = "";
							if(e != null){
								msg = e.getMessage();
							}
							mListener.onError(new Error(msg));
						}
					}
				});
				model.load();

				// Navigation to More and the flag reset happen as soon as load() returns, not in
				// the callback. The user is back on More while the request is pending, and the
				// outcome shows only as a toast.
				toPage(POSITION_MORE);
				mIsFeedbacking = false;
			}
		});
	}

	/**
	 * Fading edges are turned off and a transparent cache hint is set, so the list shows this
	 * layout's background. The divider drawable is looked up by resource name. No item click
	 * listener is set here.
	 */
	private void initIndexView(){
		mIndexListView = new ListView(mContext);
		mIndexListView.setFadingEdgeLength(0);
		mIndexListView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		mIndexListView.setDivider(mContext.getResources().getDrawable(Util.getDrawableId(mContext, "dcn_line_listview")));
		mIndexListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mIndexListView);
		final IndexAdapter adapter = new IndexAdapter(mContext, mUser, mListener);
		mIndexListView.setAdapter(adapter);
	}

	/**
	 * Same list styling as the index page. Row clicks open the message detail page.
	 */
	private void initMsgView(){
		mMsgListView = new ListView(mContext);
		mMsgListView.setFadingEdgeLength(0);
		mMsgListView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		mMsgListView.setDivider(mContext.getResources().getDrawable(Util.getDrawableId(mContext, "dcn_line_listview")));
		mMsgListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mMsgListView);
		final MsgAdapter adapter = new MsgAdapter(mContext, mUser, mListener);
		mMsgListView.setAdapter(adapter);
		mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows for which the adapter returns null ignore the click.
				final MsgTO to = (MsgTO) adapter.getTo(position);
				if(to != null){
					// toPage must run before setMsgTO. showMsgDetail creates mMsgDetailView on the
					// first visit, so on the first click the field is still null until then.
					toPage(POSITION_MSG_DETAIL);
					mMsgDetailView.setMsgTO(to);
				}
			}
		});
	}
	
	/**
	 * Back goes through onBack's MSG_DETAIL case, which returns to mLastPosition, normally the
	 * message list.
	 */
	private void initMsgDetailView(){
		mMsgDetailView = new MsgDetailView(mContext);
		mMsgDetailView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mMsgDetailView);
		mMsgDetailView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}

	/**
	 * Back hides the keyboard before leaving. The submit handler checks both passwords locally
	 * before sending anything.
	 */
	private void initResetView() {
		mResetView = new ResetView(mContext);
		mResetView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mResetView);

		mResetView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mResetView.hideKeyboard();
				onBack();
			}
		});

		mResetView.setOnButtonListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mIsResetViewing || !Util.checkNet(mContext)){
					return;
				}
				// Rules: the old and new passwords are each at least 6 characters, and they must
				// differ. For example, old "abcdef" with new "abcdef" passes the length checks but
				// is rejected as identical.
				String oldPwd = mResetView.getOldPwd();
				final String newPwd = mResetView.getNewPwd();
				if(TextUtils.isEmpty(oldPwd)){
					Util.showToast(mContext, "请输入旧密码...");
					return;
				}else if(oldPwd.length()<6){
					Util.showToast(mContext, "请输入6位以上的旧密码...");
					return;
				}
				if(TextUtils.isEmpty(newPwd)){
					Util.showToast(mContext, "请输入新密码...");
					return;
				}else if(newPwd.length()<6){
					Util.showToast(mContext, "请输入6位以上的新密码...");
					return;
				}else if(newPwd.equals(oldPwd)){
					Util.showToast(mContext, "请不要输入相同的密码...");
					return;
				}
				mIsResetViewing = true;
				mResetView.hideKeyboard();
				Util.showToast(mContext, "正在修改密码，请稍候...");

				// The request carries the old and new password together with mid and token.
				Uri uri = UriHelper.getResetPasswordUri(mUser.mid, mUser.token, oldPwd, newPwd);
				ResModel model = new ResModel(uri, false, new DataCallback<ResTO>(){
					@Override
					public void onSuccess(ResTO result) {
						if(result.errorMsg != null || result.errorCode > 0){
							if(!TextUtils.isEmpty(result.errorMsg)){
								Util.showToastLong(mContext, " " + result.errorMsg);
							}else{
								Util.showToast(mContext, "很抱歉，修改失败,请重新尝试一次...");
							}
							if(mListener != null){
								mListener.onMemberCenterError(new DorrevikError(result.errorCode, result.errorMsg));
							}
						}else{
							Util.showToast(mContext, "密码已修改成功！");
							// On success the new password is also written to the local database
							// for this mid, before the page returns to info.
							DatabaseUtil.getInstance(mContext).updateUserPassword(mUser.mid, newPwd);
							mResetView.hideKeyboard();
							toPage(POSITION_INFO);
						}
						// Reached on both server-reported failure and success, so the next submit
						// is allowed either way.
						mIsResetViewing = false;
					}
					@Override
					public void onFailure(Throwable e) {
						Util.showToast(mContext, "很抱歉，修改失败,请重新尝试一次");
						if(mListener != null ){
							String msg = "";
							if(e != null){
								msg = e.getMessage();
							}
							mListener.onError(new Error(msg));
						}
						mIsResetViewing = false;
					}
				});
				model.load();
			}
		});
	}

	/**
	 * The history view receives the user and listener and handles its own data. Back falls to
	 * onBack's default and returns to the info page.
	 */
	private void initChargeView() {
		mChargeHistoryView = new ChargeHistoryView(mContext, mUser, mListener);
		mChargeHistoryView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mChargeHistoryView);

		mChargeHistoryView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}

	/**
	 * Same setup as the charge view; back also returns to the info page.
	 */
	private void initConsumeView() {
		mConsumeHistoryView = new ConsumeHistoryView(mContext, mUser, mListener);
		mConsumeHistoryView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mConsumeHistoryView);

		mConsumeHistoryView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}
	/**
	 * Change form for an existing pay password. It is reached after phone or question
	 * verification, or directly through mLastPosition history.
	 */
	private void initPayChangeView() {
		mPayPasswordChangeView = new PayPasswordResetView(mContext);
		mPayPasswordChangeView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mPayPasswordChangeView);

		mPayPasswordChangeView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mPayPasswordChangeView.hideKeyboard();
				onBack();
			}
		});

		mPayPasswordChangeView.setOnButtonListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mIsPayChanging || !Util.checkNet(mContext)){
					return;
				}
				final String p = mPayPasswordChangeView.getPayPwd();
				String pr = mPayPasswordChangeView.getPayPwdReset();
				// The length check applies only to a non-empty entry. Two empty fields pass both
				// checks, and that empty value is sent as the new pay password.
				if(!TextUtils.isEmpty(p) && p.length() < 6){
					Util.showToast(mContext, "请输入6位以上的支付密码...");
					return;
				}
				// Both entries must be equal. For example, "123456" and "123457" are rejected
				// here.
				if(!p.equals(pr)){
					Util.showToast(mContext, "两次输入不同...");
					return;
				}
				mIsPayChanging = true;
				Util.showToast(mContext, "正在修改支付密码，请稍候...");

				// Uses the same set-pay-password URI as the first-time set page; only the local
				// checks differ.
				Uri uri = UriHelper.getSetPayPasswordUri(mUser.mid, mUser.token, p);
				ResModel model = new ResModel(uri, false, new DataCallback<ResTO>(){
					@Override
					public void onSuccess(ResTO result) {
						if(result.errorMsg != null || result.errorCode > 0){
							if(!TextUtils.isEmpty(result.errorMsg)){
								Util.showToastLong(mContext, " " + result.errorMsg);
							}else{
								Util.showToast(mContext, "很抱歉，修改失败,请重新尝试一次...");
							}
							if(mListener != null){
								mListener.onMemberCenterError(new DorrevikError(result.errorCode, result.errorMsg));
							}
						}else{
							// The local flag follows the value sent. An empty password sets it to
							// false and shows the cancelled toast; any other value sets it to
							// true.
							mUser.isPayPassword = !TextUtils.isEmpty(p);
							if(mUser.isPayPassword){
								Util.showToast(mContext, "支付密码已修改成功！");
							}else{
								Util.showToast(mContext, "支付密码已注销成功！");
							}
							// Rebuilds the info rows from the mutated mUser, so the pay row
							// switches state without a reload.
							onUserInfoLoaded(mUser);
							mPayPasswordChangeView.hideKeyboard();
							toPage(POSITION_INFO);
						}
						mIsPayChanging = false;
					}
					@Override
					public void onFailure(Throwable e) {
						Util.showToast(mContext, "很抱歉，修改失败,请重新尝试一次...");
						if(mListener != null ){
							String msg = "";
							if(e != null){
								msg = e.getMessage();
							}
							mListener.onError(new Error(msg));
						}
						mIsPayChanging = false;
					}
				});
				model.load();
			}
		});
	}

	/**
	 * First-time set form. Unlike the change form, it rejects an empty first entry and requires
	 * the repeat entry.
	 */
	private void initPaySetView() {
		mPayPasswordSetView = new PayPasswordSetView(mContext);
		mPayPasswordSetView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mPayPasswordSetView);

		mPayPasswordSetView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mPayPasswordSetView.hideKeyboard();
				onBack();
			}
		});

		mPayPasswordSetView.setOnButtonListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mIsPaySetting || !Util.checkNet(mContext)){
					return;
				}
				final String p1 = mPayPasswordSetView.getPwd();
				final String p2 = mPayPasswordSetView.getRePwd();
				// Rules: the first entry is non-empty and at least 6 characters, and the repeat
				// entry is non-empty and equal to it.
				if(TextUtils.isEmpty(p1)){
					Util.showToast(mContext, "请输入支付密码...");
					return;
				}else if(p1.length()<6){
					Util.showToast(mContext, "请输入6位以上的支付密码...");
					return;
				}
				if(TextUtils.isEmpty(p2)){
					Util.showToast(mContext, "请输入重复密码...");
					return;
				}
				if(!p2.equals(p1)){
					Util.showToast(mContext, "两次输入不同...");
					return;
				}
				mIsPaySetting = true;
				mPayPasswordSetView.hideKeyboard();
				Util.showToast(mContext, "正在设置支付密码，请稍候...");

				Uri uri = UriHelper.getSetPayPasswordUri(mUser.mid, mUser.token, p1);
				ResModel model = new ResModel(uri, false, new DataCallback<ResTO>(){
					@Override
					public void onSuccess(ResTO result) {
						if(result.errorMsg != null || result.errorCode > 0){
							if(!TextUtils.isEmpty(result.errorMsg)){
								Util.showToastLong(mContext, " " + result.errorMsg);
							}else{
								Util.showToast(mContext, "很抱歉，设置失败,请重新尝试一次...");
							}
							if(mListener != null){
								mListener.onMemberCenterError(new DorrevikError(result.errorCode, result.errorMsg));
							}
						}else{
							Util.showToast(mContext, "支付密码已设置成功！");
							// Marks the user as having a pay password, so the rebuilt pay row now
							// routes to the change flow.
							mUser.isPayPassword = true;
							onUserInfoLoaded(mUser);
							mPayPasswordSetView.hideKeyboard();
							toPage(POSITION_INFO);
						}
						mIsPaySetting = false;
					}
					@Override
					public void onFailure(Throwable e) {
						Util.showToast(mContext, "很抱歉，设置失败,请重新尝试一次...");
						if(mListener != null ){
							String msg = "";
							if(e != null){
								msg = e.getMessage();
							}
							mListener.onError(new Error(msg));
						}
						mIsPaySetting = false;
					}
				});
				model.load();
			}
		});
	}

	/**
	 * One view serves both binding (201) and changing (205) the security question. mPosition picks
	 * the texts.
	 */
	private void initQuestionView() {
		mBindQuestionView = new BindQuestionView(mContext);
		mBindQuestionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mBindQuestionView);

		mBindQuestionView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mBindQuestionView.hideKeyboard();
				onBack();
			}
		});

		mBindQuestionView.setOnButtonListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dropdown list and keyboard are closed on every click, before the busy check,
				// so they close even when the click is ignored.
				mBindQuestionView.hideListView();
				mBindQuestionView.hideKeyboard();
				if(mIsQuestioning || !Util.checkNet(mContext)){
					return;
				}
				final String q = mBindQuestionView.getQuestion();
				final String a = mBindQuestionView.getAnswer();
				if(TextUtils.isEmpty(q)){
					Util.showToast(mContext, "请输入密保问题...");
					return;
				}

				if(TextUtils.isEmpty(a)){
					Util.showToast(mContext, "请输入密保答案...");
					return;
				}else if(a.length()<3 || a.length()>16){
					Util.showToast(mContext, "请输入3-16位密保答案...");
					return;
				}

				mIsQuestioning = true;
				mBindQuestionView.hideKeyboard();
				// Only positions 201 and 205 show a progress toast; any other code shows none but
				// still sends.
				switch (mPosition) {
				case POSITION_BIND_QUESTION:
					Util.showToast(mContext, "正在绑定密保，请稍候...");
					break;
				case POSITION_CHANGE_QUESTION:
					Util.showToast(mContext, "正在修改密保，请稍候...");
					break;
				default:
					break;
				}
				// Binding and changing use the same URI; the server gets only the question and
				// answer.
				Uri uri = UriHelper.getBindQuestionUri(mUser.mid, mUser.token, q, a);
				ResModel model = new ResModel(uri, false, new DataCallback<ResTO>(){
					@Override
					public void onSuccess(ResTO result) {
						if(result.errorMsg != null || result.errorCode > 0){
							if(!TextUtils.isEmpty(result.errorMsg)){
								Util.showToast(mContext, result.errorMsg);
							}else{
								switch (mPosition) {
								case POSITION_BIND_QUESTION:
									Util.showToast(mContext, "很抱歉，绑定失败，请重试一次...");
									break;
								case POSITION_CHANGE_QUESTION:
									Util.showToast(mContext, "很抱歉，修改失败，请重试一次...");
									break;
								default:
									break;
								}
							}

							if(mListener != null){
								mListener.onMemberCenterError(new DorrevikError(result.errorCode, result.errorMsg));
							} 
						}else{
							switch (mPosition) {
							case POSITION_BIND_QUESTION:
								Util.showToast(mContext, "绑定成功!");
								break;
							case POSITION_CHANGE_QUESTION:
								Util.showToast(mContext, "修改成功!");
								break;
							default:
								break;
							}
							// Storing the question locally makes the question row show the bound
							// state and changes routing for the phone and pay rows.
							mUser.question = q;
							onUserInfoLoaded(mUser);
							mBindQuestionView.hideKeyboard();
							toPage(POSITION_INFO);
						}
						mIsQuestioning = false;
					}

					@Override
					public void onFailure(Throwable e) {
						switch (mPosition) {
						case POSITION_BIND_QUESTION:
							Util.showToast(mContext, "很抱歉，绑定失败，请重试一次...");
							break;
						case POSITION_CHANGE_QUESTION:
							Util.showToast(mContext, "很抱歉，修改失败，请重试一次...");
							break;
						default:
							break;
						}
						if(mListener != null ){
							String msg = "";
							if(e != null){
								msg = e.getMessage();
							}
							mListener.onError(new Error(msg));
						}
						mIsQuestioning = false;
					}
				});
				model.load();
			}
		});
	}

	/**
	 * One view serves five codes: bind phone, change phone, and phone verification for the phone,
	 * pay password and question flows.
	 */
	private void initPhoneView() {
		mBindPhoneView = new BindPhoneView(mContext);
		mBindPhoneView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mBindPhoneView);

		mBindPhoneView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mBindPhoneView.hideKeyboard();
				onBack();
			}
		});

		// The send-code control is enabled only while the phone field is non-empty; clearing the
		// field disables it again.
		mBindPhoneView.getPhoneEditText().addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				final String string = mBindPhoneView.getPhone();
				if(string == null || string.length() <= 0){
					mBindPhoneView.setProvingAble(false);
				}else{
					mBindPhoneView.setProvingAble(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		mBindPhoneView.setProvingListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mIsPhoning || !Util.checkNet(mContext)){
					return;
				}
				// Saved before checks pass, so mPhone holds the last entered number even when a
				// request is not sent.
				mPhone = mBindPhoneView.getPhone();
				if(TextUtils.isEmpty(mPhone)){
					Util.showToast(mContext, "请输入手机号码...");
					return;
				}else if(!Util.isPhone(mPhone)){
					Util.showToast(mContext, "请输入正确的手机号码...");
					return;
				}
				mIsPhoning = true;
				Util.showToast(mContext, "正在发送验证码，请稍候...");

				Uri uri = null;
				// Binding or changing sends a code to the new number and includes the token. The
				// verification codes (x03) instead request a code for the already bound number,
				// without the token.
				if(mPosition == POSITION_BIND_PHONE || mPosition == POSITION_CHANGE_PHONE){
					uri = UriHelper.getPhoneCodeUri(mUser.mid, mPhone,mUser.token);
				}else{
					uri = UriHelper.getBindedPhoneCodeUri(mUser.mid, mPhone);
				}

				ResModel model = new ResModel(uri, false, new DataCallback<ResTO>(){
					@Override
					public void onSuccess(ResTO result) {
						if(result.errorMsg != null || result.errorCode > 0){
							if(!TextUtils.isEmpty(result.errorMsg)){
								Util.showToast(mContext, result.errorMsg);
							}else{
								Util.showToast(mContext, "很抱歉，发送失败，请重试一次...");
							}
							if(mListener != null){
								mListener.onMemberCenterError(new DorrevikError(result.errorCode, result.errorMsg));
							} 
						}else{
							Util.showToast(mContext, "验证码已经发送，请注意查收。");
						}
						mIsPhoning = false;
					}

					@Override
					public void onFailure(Throwable e) {
						Util.showToast(mContext, "很抱歉，发送失败，请重试一次...");
						if(mListener != null ){
							String msg = "";
							if(e != null){
								msg = e.getMessage();
							}
							mListener.onError(new Error(msg));
						}
						mIsPhoning = false;
					}
				});
				model.load();
			}
		});

		mBindPhoneView.setOnButtonListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mIsBindPhoning || !Util.checkNet(mContext)){
					return;
				}
				String code = mBindPhoneView.getCode();
				if(TextUtils.isEmpty(code)){
					Util.showToast(mContext, "请输入验证码...");
					return;
				}
				// The code must be exactly six ASCII digits. For example, "123456" passes, while
				// "12345" and "12345a" fail.
				if(!code.matches("^[0-9]{6}$")){
					Util.showToastLong(mContext, "请输入六位数字...");
					return;
				}
				mIsBindPhoning = true;
				mBindPhoneView.hideKeyboard();
				Uri uri = null;
				// Bind and change positions submit the code with the token. Verification positions
				// send the proving URI with a null answer and the code, the counterpart of the
				// question path, which sends an answer and a null code.
				if(mPosition == POSITION_BIND_PHONE || mPosition == POSITION_CHANGE_PHONE){
					uri = UriHelper.getBindPhoneUri(mUser.mid, mUser.token,code);
				}else{
					uri = UriHelper.getChangePhoneProvingUri(mUser.mid, null, code);
				}

				ResModel model = new ResModel(uri, false, new DataCallback<ResTO>(){
					@Override
					public void onSuccess(ResTO result) {
						if(result.errorMsg != null || result.errorCode > 0){
							if(!TextUtils.isEmpty(result.errorMsg)){
								Util.showToast(mContext, result.errorMsg);
							}else{
								switch (mPosition) {
								case POSITION_BIND_PHONE:
									Util.showToast(mContext, "很抱歉，绑定失败，请重试一次...");
									break;
								case POSITION_CHANGE_PHONE:
									Util.showToast(mContext, "很抱歉，换绑失败，请重试一次...");
									break;
								case POSITION_CHANGE_PHONE_BY_PHONE:
									Util.showToast(mContext, "很抱歉，换绑失败，请重试一次...");
									break;
								case POSITION_CHANGE_PAY_PWD_BY_PHONE:
									Util.showToast(mContext, "很抱歉，换绑失败，请重试一次...");
									break;
								case POSITION_CHANGE_QUESTION_BY_PHONE:
									Util.showToast(mContext, "很抱歉，换绑失败，请重试一次...");
									break;
								}
							}
							if(mListener != null){
								mListener.onMemberCenterError(new DorrevikError(result.errorCode, result.errorMsg));
							} 
						}else{
							switch (mPosition) {
							case POSITION_BIND_PHONE:
								Util.showToast(mContext, "绑定手机号码成功！");
								mUser.isBindMobile = true;
								// Masks the number to its first three and last four of eleven
								// characters. For example, "12345678901" becomes "123****8901".
								// substring(7, 11) throws if mPhone is shorter than 11 characters.
								mUser.memberNum = mPhone.substring(0, 3) + "****" + mPhone.substring(7, 11);
								mBindPhoneView.hideKeyboard();
								onUserInfoLoaded(mUser);
								toPage(POSITION_INFO);
								break;
							case POSITION_CHANGE_PHONE:
								Util.showToast(mContext, "换绑手机号码成功！");
								mUser.isBindMobile = true;
								mUser.memberNum = mPhone.substring(0, 3) + "****" + mPhone.substring(7, 11);
								mBindPhoneView.hideKeyboard();
								onUserInfoLoaded(mUser);
								toPage(POSITION_INFO);
								break;
							// A successful verification moves on to the actual change page. The
							// by-phone code becomes mLastPosition there, but back from a change
							// page goes to info.
							case POSITION_CHANGE_PHONE_BY_PHONE:
								Util.showToast(mContext, "验证成功，继续绑定新手机号码！");
								toPage(POSITION_CHANGE_PHONE);
								break;
							case POSITION_CHANGE_PAY_PWD_BY_PHONE:
								Util.showToast(mContext, "验证成功，继续修改支付密码！");
								toPage(POSITION_CHANGE_PAY_PWD);
								break;
							case POSITION_CHANGE_QUESTION_BY_PHONE:
								Util.showToast(mContext, "验证成功，继续换绑新密保问题！");
								toPage(POSITION_CHANGE_QUESTION);
								break;
							}
						}
						mIsBindPhoning = false;
					}

					@Override
					public void onFailure(Throwable e) {
						switch (mPosition) {
						case POSITION_BIND_PHONE:
							Util.showToast(mContext, "很抱歉，绑定失败，请重试一次...");
							break;
						case POSITION_CHANGE_PHONE:
							Util.showToast(mContext, "很抱歉，换绑失败，请重试一次...");
							break;
						case POSITION_CHANGE_PHONE_BY_PHONE:
							Util.showToast(mContext, "很抱歉，换绑失败，请重试一次...");
							break;
						case POSITION_CHANGE_PAY_PWD_BY_PHONE:
							Util.showToast(mContext, "很抱歉，换绑失败，请重试一次...");
							break;
						case POSITION_CHANGE_QUESTION_BY_PHONE:
							Util.showToast(mContext, "很抱歉，换绑失败，请重试一次...");
							break;
						}
						if(mListener != null ){
							String msg = "";
							if(e != null){
								msg = e.getMessage();
							}
							mListener.onError(new Error(msg));
						}
						mIsBindPhoning = false;
					}
				});
				model.load();
			}
		});
	}

	/**
	 * Answer form for verifying identity by the stored question in the phone, pay password and
	 * question change flows.
	 */
	private void initProvingQuestionView() {
		mProvingQuestionView = new ProvingQuestionView(mContext);
		mProvingQuestionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mProvingQuestionView);

		mProvingQuestionView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mProvingQuestionView.hideKeyboard();
				onBack();
			}
		});

		mProvingQuestionView.setOnButtonListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the busy flag guards this handler; the request is sent once the answer is
				// non-empty.
				if(mIsProvingQuestioning){
					return;
				}
				String a = mProvingQuestionView.getAnswer();
				if(TextUtils.isEmpty(a)){
					Util.showToast(mContext, "请输入密保答案...");
					return;
				}
				Util.showToast(mContext, "正在验证密保，请稍候...");
				mIsProvingQuestioning = true;
				// Both branches build the same URI from mid and the answer.
				Uri uri;
				if(mPosition == POSITION_CHANGE_PHONE_BY_QUESTION){
					uri = UriHelper.getChangePhoneProvingUri(mUser.mid, a, null);
				}else{
					uri = UriHelper.getChangePhoneProvingUri(mUser.mid,a , null);
				}
				ResModel model = new ResModel(uri, false, new DataCallback<ResTO>(){
					@Override
					public void onSuccess(ResTO result) {
						if(result.errorMsg != null || result.errorCode > 0){
							if(!TextUtils.isEmpty(result.errorMsg)){
								Util.showToastLong(mContext, " " + result.errorMsg);
							}else{
								Util.showToast(mContext, "很抱歉，验证失败,请重新尝试一次...");
							}
							if(mListener != null){
								mListener.onMemberCenterError(new DorrevikError(result.errorCode, result.errorMsg));
							}
						}else{
							//密保/支付密码/手机号码更改对应的问题验证
							if(mPosition == POSITION_CHANGE_QUESTION_BY_QUESTION){
								// Opens the question change form (205) after verification.
								Util.showToast(mContext, "验证成功，继续换绑新密保问题！");
								toPage(POSITION_CHANGE_QUESTION);
							}else if(mPosition == POSITION_CHANGE_PAY_PWD_BY_QUESTION){
								Util.showToast(mContext, "验证成功，继续修改支付密码！");
								toPage(POSITION_CHANGE_PAY_PWD);
							}else if(mPosition == POSITION_CHANGE_PHONE_BY_QUESTION){
								Util.showToast(mContext, "验证成功，继续绑定新手机号码！");
								toPage(POSITION_CHANGE_PHONE);
							}
						}
						mIsProvingQuestioning = false;
					}
					@Override
					public void onFailure(Throwable e) {
						Util.showToast(mContext, "很抱歉，验证失败,请重新尝试一次...");
						if(mListener != null ){
							String msg = "";
							if(e != null){
								msg = e.getMessage();
							}
							mListener.onError(new Error(msg));
						}
						mIsProvingQuestioning = false;
					}
				});
				model.load();
			}
		});
	}

	/**
	 * Lets the user pick phone or question verification when both are bound. Back falls to
	 * onBack's default and returns to info.
	 */
	private void initChooseView() {
		mChooseView = new ChooseView(mContext);
		mChooseView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mChooseView);

		mChooseView.setOnBackListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		mChooseView.setOnButtonListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The chosen method plus the current choose code select the next page. For
				// example, 302 with phone gives 303, and 402 with question gives 404. Any other
				// position ignores the click.
				if(mChooseView.isPhone()){
					if(mPosition == POSITION_CHANGE_PAY_PWD_CHOOSE){
						toPage(POSITION_CHANGE_PAY_PWD_BY_PHONE);
					}else if (mPosition == POSITION_CHANGE_PHONE_CHOOSE) {
						toPage(POSITION_CHANGE_PHONE_BY_PHONE);
					}else if (mPosition == POSITION_CHANGE_QUESTION_CHOOSE) {
						toPage(POSITION_CHANGE_QUESTION_BY_PHONE);
					}
				}else{
					if(mPosition == POSITION_CHANGE_PAY_PWD_CHOOSE){
						toPage(POSITION_CHANGE_PAY_PWD_BY_QUESTION);
					}else if(mPosition == POSITION_CHANGE_PHONE_CHOOSE){
						toPage(POSITION_CHANGE_PHONE_BY_QUESTION);
					}else if(mPosition == POSITION_CHANGE_QUESTION_CHOOSE){
						toPage(POSITION_CHANGE_QUESTION_BY_QUESTION);
					}
				}
			}
		});
	}

	/**
	 * The info view is created in the constructor, so it needs no lazy init. Showing it also
	 * restores the title.
	 */
	private void showInfo(){
		mInfoView.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mLastView.setVisibility(View.GONE);
		mLastView = mInfoView;
	}
	/**
	 * Every show method follows the same pattern: build on first visit, hide mLastView, record the
	 * new page, show it. Hiding before showing lets one view stay visible when it serves two
	 * positions in a row, such as 403 then 405.
	 */
	private void showMsg() {
		if (mMsgListView == null) {
			initMsgView();
		}
		mTitle.setVisibility(View.VISIBLE);
		mLastView.setVisibility(View.GONE);
		mLastView = mMsgListView;
		mMsgListView.setVisibility(View.VISIBLE);
	}
	/**
	 * Subpages hide the title, so the page fills the layout.
	 */
	private void showMsgDetail(){
		if (mMsgDetailView == null) {
			initMsgDetailView();
		}
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mMsgDetailView;
		mMsgDetailView.setVisibility(View.VISIBLE);
	}

	private void showIndex() {

		if (mIndexListView == null) {
			initIndexView();
		}
		mTitle.setVisibility(View.VISIBLE);
		mLastView.setVisibility(View.GONE);
		mLastView = mIndexListView;
		mIndexListView.setVisibility(View.VISIBLE);

	}

	private void showMore() {
		if (mMoreView == null) {
			initMoreView();
		}
		mTitle.setVisibility(View.VISIBLE);
		mLastView.setVisibility(View.GONE);
		mLastView = mMoreView;
		mMoreView.setVisibility(View.VISIBLE);
	}

	private void showFeedback() {
		if (mFeedbackView == null) {
			initFeedback();
		}
		// onShow runs on every visit, not only when the view is first built.
		mFeedbackView.onShow();
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mFeedbackView;
		mFeedbackView.setVisibility(View.VISIBLE);
	}

	private void showReset(){
		if(mResetView == null){
			initResetView();
		}
		mResetView.onShow();
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mResetView;
		mResetView.setVisibility(View.VISIBLE);
	}

	private void showCharge() {
		if (mChargeHistoryView == null) {
			initChargeView();
		}
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mChargeHistoryView;
		mChargeHistoryView.setVisibility(View.VISIBLE);
	}

	private void showConsume() {
		if (mConsumeHistoryView == null) {
			initConsumeView();
		}
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mConsumeHistoryView;
		mConsumeHistoryView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only code 305 reaches this view. toPage never re-enters the same code, so mLastView is
	 * always another page when it is hidden here.
	 */
	private void showPayChange() {
		if(mPayPasswordChangeView == null){
			initPayChangeView();
		}
		mPayPasswordChangeView.onShow();
		mPayPasswordChangeView.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mPayPasswordChangeView;
	}

	private void showPaySet(){
		if(mPayPasswordSetView == null){
			initPaySetView();
		}
		mPayPasswordSetView.onShow();
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mPayPasswordSetView;
		mPayPasswordSetView.setVisibility(View.VISIBLE);
	}

	/**
	 * The mode is picked from mPosition after the view is visible. Codes other than 201 and 205
	 * leave the view in whatever mode it last had.
	 */
	private void showQuestion() {
		if(mBindQuestionView == null){
			initQuestionView();
		}
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mBindQuestionView;
		mBindQuestionView.setVisibility(View.VISIBLE);
		switch (mPosition) {
		case POSITION_BIND_QUESTION:
			mBindQuestionView.showBind();
			break;
		case POSITION_CHANGE_QUESTION:
			mBindQuestionView.showChange();
			break;
		default:
			break;
		}
	}

	private void showPhone() {
		if(mBindPhoneView == null){
			initPhoneView();
		}
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mBindPhoneView;
		mBindPhoneView.setVisibility(View.VISIBLE);
		// Five codes map to five modes of the same view, and those modes match the branches in its
		// submit callbacks.
		switch (mPosition) {
		case POSITION_BIND_PHONE:
			mBindPhoneView.showBind();
			break;
		case POSITION_CHANGE_PHONE:
			mBindPhoneView.showChange();
			break;
		case POSITION_CHANGE_PHONE_BY_PHONE:
			mBindPhoneView.showPhoneProving();
			break;
		case POSITION_CHANGE_PAY_PWD_BY_PHONE:
			mBindPhoneView.showPayPwdProving();
			break;
		case POSITION_CHANGE_QUESTION_BY_PHONE:
			mBindPhoneView.showQuestionProving();
			break;
		default:
			break;
		}
	}

	/**
	 * The question text comes from mUser, so a question bound earlier in this session appears here
	 * too.
	 */
	private void showProvingQuestion() {
		if(mProvingQuestionView == null){
			initProvingQuestionView();
		}
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mProvingQuestionView;
		mProvingQuestionView.setVisibility(View.VISIBLE);
		// Codes 204 and 404 both call showChangeQuestion; 304 calls showChangePayPwd.
		mProvingQuestionView.setQuestion(mUser.question);
		if(mPosition == POSITION_CHANGE_QUESTION_BY_QUESTION){
			mProvingQuestionView.showChangeQuestion();
		}else if(mPosition == POSITION_CHANGE_PAY_PWD_BY_QUESTION){
			mProvingQuestionView.showChangePayPwd();
		}else if(mPosition == POSITION_CHANGE_PHONE_BY_QUESTION){
			mProvingQuestionView.showChangeQuestion();
		}
	}

	/**
	 * Fills in the bound question and the masked number, then selects one of three modes from the
	 * choose code.
	 */
	private void showChoose() {
		if(mChooseView == null){
			initChooseView();
		}
		mTitle.setVisibility(View.GONE);
		mLastView.setVisibility(View.GONE);
		mLastView = mChooseView;
		mChooseView.setVisibility(View.VISIBLE);
		mChooseView.setQuestion(mUser.question);
		mChooseView.setPhone(mUser.memberNum);
		if(mPosition == POSITION_CHANGE_PAY_PWD_CHOOSE)
		{
			mChooseView.showPayPwd();
		}else if(mPosition == POSITION_CHANGE_PHONE_CHOOSE){
			mChooseView.showPhone();
		}else if (mPosition == POSITION_CHANGE_QUESTION_CHOOSE) {
			mChooseView.showQuestion();
		}
	}
	/**
	 * Calling this with the code already shown does nothing, and mLastPosition keeps its older
	 * value. mPosition is set before the switch because the show methods and later callbacks read
	 * it. The title always receives the new code, even for pages that hide it. An unknown code,
	 * such as 999, updates both fields and the title but changes no view.
	 */
	private void toPage(int p) {
		if (mPosition == p) {
			return;
		}
		mLastPosition = mPosition;
		mPosition = p;
		mTitle.setPosition(mPosition);
		switch (mPosition) {
		case POSITION_INFO:
			showInfo();
			break;
		case POSITION_MSG:
			showMsg();
			break;
		case POSITION_MSG_DETAIL:
			showMsgDetail();
			break;
		case POSITION_INDEX:
			showIndex();
			break;
		case POSITION_MORE:
			showMore();
			break;
		case POSITION_FEEDBACK:
			showFeedback();
			break;
		case POSITION_BIND_QUESTION:
			showQuestion();
			break;
		case POSITION_BIND_PHONE:
			showPhone();
			break;
		case POSITION_BIND_PAY_PWD:
			showPaySet();
			break;
		case POSITION_CHANGE_PAY_PWD:
			showPayChange();
			break;
		case POSITION_CHANGE_QUESTION:
			showQuestion();
			break;
		case POSITION_CHANGE_PHONE:
			showPhone();
			break;
		case POSITION_CHANGE_PAY_PWD_CHOOSE:
			showChoose();
			break;
		case POSITION_CHANGE_PHONE_CHOOSE:
			showChoose();
			break;
		case POSITION_CHANGE_QUESTION_CHOOSE:
			showChoose();
			break;
		case POSITION_CHANGE_PAY_PWD_BY_PHONE:
			showPhone();
			break;
		case POSITION_CHANGE_PHONE_BY_PHONE:
			showPhone();
			break;
		case POSITION_CHANGE_QUESTION_BY_PHONE:
			showPhone();
			break;
		case POSITION_CHANGE_PAY_PWD_BY_QUESTION:
			showProvingQuestion();
			break;
		case POSITION_CHANGE_PHONE_BY_QUESTION:
			showProvingQuestion();
			break;
		case POSITION_CHANGE_QUESTION_BY_QUESTION:
			showProvingQuestion();
			break;
		case POSITION_RESET:
			showReset();
			break;
		case POSITION_CHARGE:
			showCharge();
			break;
		case POSITION_CONSUME:
			showConsume();
			break;
		default:
			break;
		}
	}

	/**
	 * Rewrites every info row and replaces each row's click listener on every call, so it can be
	 * called repeatedly after local changes. The listeners for the phone and pay rows read the
	 * object passed here.
	 */
	private void onUserInfoLoaded(final UserTO to) {
		mInfoView.setTime(to.lastLoginTimeStr);
		mInfoView.getInfoTableView().getItem11().setButtonText("> 修改密码");
		mInfoView.getInfoTableView().getItem11().setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				toPage(POSITION_RESET);
			}
		});
		if(to.isBindMobile){
			mInfoView.getInfoTableView().getItem12().setTitle( "绑定手机号码：已绑定");
			mInfoView.getInfoTableView().getItem12().setButtonText("> 更换手机");
			mInfoView.getInfoTableView().getItem12().setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) { 
					// With the phone bound, a bound question offers a choice of verification
					// method; otherwise phone verification (403) is the only path.
					if(!TextUtils.isEmpty(to.question)){
						toPage(POSITION_CHANGE_PHONE_CHOOSE);
					}else{
						toPage(POSITION_CHANGE_PHONE_BY_PHONE);
					}
				}
			});
		}else{
			mInfoView.getInfoTableView().getItem12().setTitle( "绑定手机号码：未绑定");
			mInfoView.getInfoTableView().getItem12().setButtonText("> 立即绑定");
			mInfoView.getInfoTableView().getItem12().setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					toPage(POSITION_BIND_PHONE);
				}
			});
		}
		if(!TextUtils.isEmpty(to.question)){
			mInfoView.getInfoTableView().getItem21().setTitle( "绑定密保问题：已绑定");
			mInfoView.getInfoTableView().getItem21().setButtonText("> 更换密保");
			mInfoView.getInfoTableView().getItem21().setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// With the question bound, a bound phone opens the choice page; otherwise
					// question verification (204) is used.
					if(mUser.isBindMobile){
						toPage(POSITION_CHANGE_QUESTION_CHOOSE);
					}else{
						toPage(POSITION_CHANGE_QUESTION_BY_QUESTION);
					}
				}
			});
		}else{
			mInfoView.getInfoTableView().getItem21().setTitle( "绑定密保问题：未绑定");
			mInfoView.getInfoTableView().getItem21().setButtonText("> 立即绑定");
			mInfoView.getInfoTableView().getItem21().setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					toPage(POSITION_BIND_QUESTION);
				}
			});
		}
		if(to.isPayPassword){
			mInfoView.getInfoTableView().getItem22().setTitle( "支付安全性：高");
			mInfoView.getInfoTableView().getItem22().setButtonText("> 修改密码");
			mInfoView.getInfoTableView().getItem22().setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Four cases: both bound opens the choice page (302), only phone gives 303,
					// only question gives 304, and neither gives a toast with no navigation.
					if(!TextUtils.isEmpty(to.question) && to.isBindMobile){
						toPage(POSITION_CHANGE_PAY_PWD_CHOOSE);
					}else if(to.isBindMobile){
						toPage(POSITION_CHANGE_PAY_PWD_BY_PHONE);
					}else if(!TextUtils.isEmpty(to.question)) {
						toPage(POSITION_CHANGE_PAY_PWD_BY_QUESTION);
					}else{
						Util.showToast(mContext, "请先绑定密保或手机号码...");
					}
				}
			});
		}else{
			mInfoView.getInfoTableView().getItem22().setTitle( "支付安全性：差");
			mInfoView.getInfoTableView().getItem22().setButtonText("> 立即设置");
			mInfoView.getInfoTableView().getItem22().setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					toPage(POSITION_BIND_PAY_PWD);
				}
			});
		}

		if(to.chargeMoney > 0){
			// chargeMoney is divided by 100.0. For example, 1250 shows as "12.5"; zero or negative
			// values show the fixed zero text.
			mInfoView.getInfoTableView().getItem31().setTitle( "最近充值：" + to.chargeMoney / 100.0 + "元");
		}else{
			mInfoView.getInfoTableView().getItem31().setTitle( "最近充值：0元");
		}
		mInfoView.getInfoTableView().getItem31().setButtonText("> 充值记录");
		mInfoView.getInfoTableView().getItem31().setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				toPage(POSITION_CHARGE);
			}
		});
				
		if(to.consumeMoney > 0){
			// consumeMoney is scaled by 100 and rounded. For example, 0.375 becomes 37.5 and
			// rounds to 38.
			mInfoView.getInfoTableView().getItem32().setTitle( "最近消费：" + Math.round(to.consumeMoney * 100.0) + "乐豆");
		}else{
			mInfoView.getInfoTableView().getItem32().setTitle( "最近消费：0乐豆");
		}
		mInfoView.getInfoTableView().getItem32().setButtonText("> 消费记录");
		mInfoView.getInfoTableView().getItem32().setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				toPage(POSITION_CONSUME);
			}
		});
		
		// The default icon is set first, so the view has an image while loadBitmap runs. The same
		// default is also passed as its fallback.
		mInfoView.getImageView().setImageBitmap(Util.getUserDefaultIcon(mContext));
		Util.loadBitmap(mContext, mInfoView.getImageView(), to.icon, Util.getUserDefaultIcon(mContext));
	}

	/**
	 * Returns true only on the info page, so the caller can treat that as leaving the screen;
	 * every other code navigates and returns false. Verification pages, feedback and message
	 * detail return to mLastPosition. For example, 402 then 403 then back gives 402 again. All
	 * other codes, including tabs, choice, bind and change pages, go to info.
	 */
	public boolean onBack(){
		boolean closes = false;
		switch (mPosition) {
		case POSITION_INFO:
			closes = true;
			break;
		case POSITION_CHANGE_QUESTION_BY_PHONE:
			 
		case POSITION_CHANGE_PAY_PWD_BY_PHONE:
			
		case POSITION_CHANGE_PHONE_BY_PHONE:
			 
		case POSITION_CHANGE_PHONE_BY_QUESTION:
			toPage(mLastPosition);
			break;
		case POSITION_FEEDBACK:
			 
		case POSITION_MSG_DETAIL:
			toPage(mLastPosition);
			break;
		case POSITION_CHANGE_PAY_PWD_BY_QUESTION:
			 
		case POSITION_CHANGE_QUESTION_BY_QUESTION:
			toPage(mLastPosition);
			break;
		default:
			toPage(POSITION_INFO);
			break;
		}
		return closes;
	}

	/**
	 * Forwards the orientation to the title, the info page and, once built, the More page; no
	 * other page receives it here.
	 */
	public void onPort() {
		mTitle.onPort();
		mInfoView.onPort();
		if(mMoreView != null){
			mMoreView.onPort();
		}
	}

	public void onLand() {
		mTitle.onLand();
		mInfoView.onLand();
		if(mMoreView != null){
			mMoreView.onLand();
		}
	}

	/**
	 * Shows the loading state first. The retry state replaces it on no network, a missing token, a
	 * server-reported error or a request failure.
	 */
	private void loadData(){
		mInfoView.showLoading();
		if(!Util.checkNet(mContext)){
			mInfoView.showRetry();
			return;
		}
		if(TextUtils.isEmpty(mUser.token)){
			Util.showToast(mContext, "尚未登录...");
			mInfoView.showRetry();
			return;
		}

		Uri uri = UriHelper.getUserInfoUri(mUser.mid, mUser.token);
		ResModel model = new ResModel(uri, false, new DataCallback<ResTO>(){
			@Override
			public void onSuccess(ResTO result) {
				// This is the inverse of the failure rule used elsewhere: success needs a null
				// errorMsg and an errorCode of zero or below.
				if(result.errorMsg == null && result.errorCode <= 0){
					// The cast requires the response for this URI to be parsed into a UserTO.
					UserTO to = (UserTO) result;
					// The fetched record takes nickName and token from the current user before
					// replacing mUser, so later requests keep sending the same token.
					to.nickName = mUser.nickName;
					to.token = mUser.token;
					mUser = to;
					// Rows are rebuilt before switching the info view out of its loading state.
					onUserInfoLoaded(to);
					mInfoView.showInfo();
				}else{
					if(!TextUtils.isEmpty(result.errorMsg)){
						Util.showToast(mContext, result.errorMsg);
					}
					if(mListener != null){
						mListener.onMemberCenterError(new DorrevikError(result.errorCode, result.errorMsg));
					}
					mInfoView.showRetry();
				}
			}
			@Override
			public void onFailure(Throwable e) {
				if(mListener != null ){
					String msg = "";
					if(e != null){
						msg = e.getMessage();
					}
					mListener.onError(new Error(msg));
				}
				mInfoView.showRetry();
			}
		});
		model.load();
	}
}
