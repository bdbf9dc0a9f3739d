/*
 * Builds the login box: a LoginTitle above a group that shows one page at a time. The pages are
 * login, register, and password recovery in three steps: an account check, then a security answer
 * or phone code, then a new password. toPage creates each page lazily on first use, refreshes its
 * fields, hides the page shown before and shows the new one. Requests go through load, which
 * allows one at a time under a LoadingDialog. Login and register results end in LoginCallback,
 * which saves the account and closes the dialog, while recovery keeps the checked account in
 * mGetbackUser for the later steps.
 */
package com.dorrevik.widget.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.data.ResModel;
import com.dorrevik.data.UriHelper;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;
import com.dorrevik.widget.info.ChooseView;
import com.dorrevik.widget.info.ProvingPhoneEditText;
import com.dorrevik.widget.info.ProvingQuestionView;
import com.dorrevik.widget.login.GetbackProving;
import com.dorrevik.widget.login.LoadingDialog;
import com.dorrevik.widget.login.LoginTitle;
import com.dorrevik.widget.login.LoginUserEditText;
import com.dorrevik.widget.login.RegisterEdits;

import java.util.List;

/**
 * 登录框：登录、注册，以及找回密码（账号 → 密保问题或已绑定的手机 → 新密码）
 */
public class LoginLayout extends LinearLayout {
	/**
	 * These ids are reused on every page; each page is its own RelativeLayout, so the rules
	 * resolve only among that page's children.
	 */
	private static final int ID_EDITS = 1001;
	private static final int ID_BUTTON_LEFT = 1002;
	private static final int ID_TEXT = 1003;

	/**
	 * Page numbers for toPage; any value not listed falls through to the login page.
	 */
	private static final int PAGE_LOGIN = 0;
	private static final int PAGE_REGISTER = 1;
	private static final int PAGE_GETBACK = 2;
	private static final int PAGE_CHOOSE = 3;
	private static final int PAGE_QUESTION = 4;
	private static final int PAGE_PHONE = 5;
	private static final int PAGE_PASSWORD = 6;

	private Context mContext;
	private Dialog mDialog;
	private CallbackListener mListener;
	private LoginTitle mTitle;
	private LinearLayout mGroup;
	private int mWidth;
	private int mPageHeight;
	/**
	 * Starts at -1 so the constructor's toPage(PAGE_LOGIN) is not skipped by the same-page check.
	 */
	private int mPage = -1;
	/**
	 * The page currently visible; toPage hides it before showing the next one.
	 */
	private View mLastView;

	private RelativeLayout mLoginView;
	private LoginUserEditText mUserEdit;
	private SdkEditText mPasswordEdit;
	private LinearLayout mUserList;
	private RelativeLayout mRegisterView;
	private RegisterEdits mRegisterEdits;
	private GetbackProving mGetbackProving;
	private ChooseView mChooseView;
	private ProvingQuestionView mQuestionView;
	private RelativeLayout mPhoneView;
	private TextView mPhoneText;
	private ProvingPhoneEditText mPhoneEdit;
	private SdkEditText mCodeEdit;
	private RelativeLayout mPasswordView;
	private SdkEditText mNewPasswordEdit;
	private SdkEditText mRePasswordEdit;
	private LoadingDialog mProgress;
	/**
	 * The account returned by the recovery check. The choose, question, phone and password steps
	 * all read it, and they are only reached after provingUser succeeds.
	 */
	private UserTO mGetbackUser;
	/**
	 * Guards load so only one request runs at a time.
	 */
	private boolean mIsLoading = false;

	public LoginLayout(Context context, Dialog dialog, CallbackListener listener) {
		super(context);
		mContext = context;
		mDialog = dialog;
		mListener = listener;
		// Width shared by the title, the group and every page; pages built by newPage also get the
		// fixed mPageHeight.
		mWidth = Util.getInt(mContext, 460);
		mPageHeight = Util.getInt(mContext, 250);
		setOrientation(LinearLayout.VERTICAL);

		mTitle = new LoginTitle(mContext);
		mTitle.setLayoutParams(new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
		addView(mTitle);
		mTitle.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPage(PAGE_LOGIN);
			}
		});
		mTitle.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPage(PAGE_REGISTER);
			}
		});

		mGroup = new LinearLayout(mContext);
		mGroup.setLayoutParams(new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
		mGroup.setBackgroundResource(Util.getDrawableId(mContext, "dcn_login_group"));
		addView(mGroup);

		// The login page is built first, which also creates mUserEdit, read later by the recovery
		// page.
		toPage(PAGE_LOGIN);
	}

	private void toPage(int page) {
		// Returning early for the same page also skips the per-page refresh below, so fields are
		// only cleared when arriving from another page.
		if (mPage == page) {
			return;
		}
		mPage = page;
		View view;
		switch (page) {
		case PAGE_REGISTER:
			if (mRegisterView == null) {
				initRegisterView();
			}
			view = mRegisterView;
			break;
		case PAGE_GETBACK:
			if (mGetbackProving == null) {
				initGetbackProving();
			}
			// Carries the name typed on the login page into the recovery form.
			mGetbackProving.setUser(mUserEdit.getSdkEditText().getText());
			mGetbackProving.onShow();
			view = mGetbackProving;
			break;
		case PAGE_CHOOSE:
			if (mChooseView == null) {
				initChooseView();
			}
			mChooseView.setQuestion(mGetbackUser.question);
			mChooseView.setPhone(mGetbackUser.memberNum);
			view = mChooseView;
			break;
		case PAGE_QUESTION:
			if (mQuestionView == null) {
				initQuestionView();
			}
			mQuestionView.setQuestion(mGetbackUser.question);
			mQuestionView.showChangeQuestion();
			view = mQuestionView;
			break;
		case PAGE_PHONE:
			if (mPhoneView == null) {
				initPhoneView();
			}
			// Shows the bound number held by mGetbackUser and clears both the phone and code
			// fields.
			mPhoneText.setText("请输入已绑定的手机号码（" + mGetbackUser.memberNum + "），获取验证码进行验证：");
			mPhoneEdit.getSdkEditText().setText("");
			mCodeEdit.setText("");
			view = mPhoneView;
			break;
		case PAGE_PASSWORD:
			if (mPasswordView == null) {
				initPasswordView();
			}
			mNewPasswordEdit.setText("");
			mRePasswordEdit.setText("");
			view = mPasswordView;
			break;
		default:
			if (mLoginView == null) {
				initLoginView();
			}
			view = mLoginView;
			break;
		}
		// The title gets true for every page except register.
		mTitle.refresh(page != PAGE_REGISTER);
		// Pages are added to mGroup visible when created, so hiding the last one and showing the
		// new one leaves one page visible.
		if (mLastView != null) {
			mLastView.setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
		mLastView = view;
	}

	/**
	 * Adds an empty page of fixed width and height to the group; it stays there and is reused on
	 * later visits.
	 */
	private RelativeLayout newPage() {
		RelativeLayout page = new RelativeLayout(mContext);
		page.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mPageHeight));
		mGroup.addView(page);
		return page;
	}

	/**
	 * Places a secondary left button and a blue primary right button along the page bottom, with
	 * the right one aligned to the left one's top and a mirrored margin; only the right button is
	 * returned.
	 */
	private Button addButtons(RelativeLayout page, String left, String right, OnClickListener l, OnClickListener r) {
		int bW = Util.getInt(mContext, 160);
		int bH = Util.getInt(mContext, 48);
		Button buttonLeft = new Button(mContext);
		buttonLeft.setId(ID_BUTTON_LEFT);
		buttonLeft.setTextSize(Util.getTextSize(mContext, 22));
		buttonLeft.setText(left);
		buttonLeft.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));
		buttonLeft.setBackgroundResource(Util.getDrawableId(mContext, "dcn_select_login_button_lh"));
		RelativeLayout.LayoutParams blLP = new RelativeLayout.LayoutParams(bW, bH);
		blLP.leftMargin = Util.getInt(mContext, 40);
		blLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		blLP.bottomMargin = Util.getInt(mContext, 20);
		buttonLeft.setLayoutParams(blLP);
		buttonLeft.setOnClickListener(l);
		page.addView(buttonLeft);

		Button buttonRight = new Button(mContext);
		buttonRight.setTextSize(Util.getTextSize(mContext, 22));
		buttonRight.setText(right);
		buttonRight.setTextColor(Color.WHITE);
		buttonRight.setBackgroundResource(Util.getDrawableId(mContext, "dcn_select_login_button_blue"));
		RelativeLayout.LayoutParams brLP = new RelativeLayout.LayoutParams(bW, bH);
		brLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		brLP.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON_LEFT);
		brLP.rightMargin = blLP.leftMargin;
		buttonRight.setLayoutParams(brLP);
		buttonRight.setOnClickListener(r);
		page.addView(buttonRight);
		return buttonRight;
	}

	/**
	 * 两个输入框，上下排列，加在页面的文字下方（没有文字时在顶部）
	 */
	private LinearLayout addEdits(RelativeLayout page, View up, View down) {
		int eW = Util.getInt(mContext, 380);
		int eH = Util.getInt(mContext, 50);
		LinearLayout edits = new LinearLayout(mContext);
		edits.setId(ID_EDITS);
		edits.setOrientation(LinearLayout.VERTICAL);
		edits.setBackgroundResource(Util.getDrawableId(mContext, "dcn_edit"));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(eW, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, ID_TEXT);
		lp.topMargin = Util.getInt(mContext, 20);
		edits.setLayoutParams(lp);
		page.addView(edits);

		// Both fields get the same width and the row height Util.getInt gives for 50, with a
		// divider of Util.getInt 1 between them; the user list's offset depends on these two
		// values.
		up.setLayoutParams(new LinearLayout.LayoutParams(eW, eH));
		edits.addView(up);
		View line = new View(mContext);
		line.setLayoutParams(new LinearLayout.LayoutParams(eW, Util.getInt(mContext, 1)));
		line.setBackgroundColor(Util.getColor(mContext, "dcn_login_line"));
		edits.addView(line);
		down.setLayoutParams(new LinearLayout.LayoutParams(eW, eH));
		edits.addView(down);
		return edits;
	}

	/**
	 * Password-type field with an icon, a hint and a 16-character cap, shared by the login page
	 * and the new-password page.
	 */
	private SdkEditText newPasswordEdit(String hint) {
		SdkEditText edit = new SdkEditText(mContext);
		edit.setIcon(Util.getDrawableId(mContext, "dcn_password"));
		edit.setHint(hint);
		edit.setPasswordType();
		edit.setMaxLength(16);
		return edit;
	}

	/**
	 * Sets the keyboard action to done and runs r on done or enter (IME_NULL); returning false
	 * leaves the event to default handling.
	 */
	private void onDone(SdkEditText edit, final Runnable r) {
		edit.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					r.run();
				}
				return false;
			}
		});
	}

	private void initLoginView() {
		mLoginView = newPage();
		mUserEdit = new LoginUserEditText(mContext);
		mUserEdit.getSdkEditText().setMaxLength(100);
		mPasswordEdit = newPasswordEdit("密码");
		addEdits(mLoginView, mUserEdit, mPasswordEdit);
		onDone(mPasswordEdit, new Runnable() {
			@Override
			public void run() {
				login();
			}
		});
		addButtons(mLoginView, "找回密码", "登录", new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPage(PAGE_GETBACK);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		// Drop-down of saved accounts, laid over the form rather than pushing it down.
		mUserList = new LinearLayout(mContext);
		mUserList.setOrientation(LinearLayout.VERTICAL);
		mUserList.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.getInt(mContext, 380),
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, ID_EDITS);
		lp.addRule(RelativeLayout.BELOW, ID_EDITS);
		// BELOW puts the list's top at the edit box's bottom. The negative offset of one row (50)
		// plus the divider (1) moves it up to just under the account row, so it covers the
		// password row.
		lp.topMargin = -Util.getInt(mContext, 51);
		mUserList.setLayoutParams(lp);
		mUserList.setVisibility(View.GONE);
		mLoginView.addView(mUserList);
		mUserEdit.setOnOpenListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserList(mUserList.getVisibility() != View.VISIBLE);
			}
		});

		// Prefills the first stored account with its saved password. The list is then hidden, and
		// the open toggle is set by whether any accounts exist.
		List<UserTO> users = DatabaseUtil.getInstance(mContext).getUsers();
		if (!users.isEmpty()) {
			setUser(users.get(0).userName, users.get(0).password);
		}
		showUserList(false);
	}

	/**
	 * Fills both login fields; called with empty strings to clear them.
	 */
	private void setUser(String user, String password) {
		mUserEdit.getSdkEditText().setText(user);
		mPasswordEdit.setText(password);
	}

	/**
	 * 登录过的账号：点击填入账号和密码，点击右侧图标删除
	 */
	private void showUserList(boolean show) {
		// Reads the stored accounts on every call. With none, the open toggle is hidden and show
		// is forced to false, so deleting the last account closes the list.
		List<UserTO> users = DatabaseUtil.getInstance(mContext).getUsers();
		mUserEdit.setOpenVisibility(!users.isEmpty());
		show = show && !users.isEmpty();
		// setOpened receives the final state, after the empty-list override.
		mUserEdit.setOpened(show);
		mUserList.setVisibility(show ? View.VISIBLE : View.GONE);
		// Rows are rebuilt from scratch each time the list is shown.
		mUserList.removeAllViews();
		if (!show) {
			return;
		}
		int h = Util.getInt(mContext, 50);
		int w = Util.getInt(mContext, 24);
		for (final UserTO user : users) {
			LinearLayout item = new LinearLayout(mContext);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setBackgroundResource(Util.getDrawableId(mContext, "dcn_select_login_user_item"));
			item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setUser(user.userName, user.password);
					showUserList(false);
				}
			});
			mUserList.addView(item);

			TextView name = new TextView(mContext);
			LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			nlp.leftMargin = w;
			name.setLayoutParams(nlp);
			name.setTextSize(Util.getTextSize(mContext, 20));
			name.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));
			name.setText(user.userName);
			item.addView(name);

			View delete = new View(mContext);
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(w, w);
			dlp.rightMargin = w;
			delete.setLayoutParams(dlp);
			delete.setBackgroundResource(Util.getDrawableId(mContext, "dcn_user_delete"));
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes by mid, clears the form if it held this account, then redraws
					// through showUserList(true).
					DatabaseUtil.getInstance(mContext).deleteUser(user.mid);
					if (user.userName.equals(mUserEdit.getSdkEditText().getText())) {
						setUser("", "");
					}
					showUserList(true);
				}
			});
			item.addView(delete);
		}
	}

	private void initRegisterView() {
		mRegisterView = newPage();
		mRegisterEdits = new RegisterEdits(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = Util.getInt(mContext, 10);
		mRegisterEdits.setLayoutParams(lp);
		mRegisterView.addView(mRegisterEdits);
		addButtons(mRegisterView, "返回登录", "注册", new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPage(PAGE_LOGIN);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		// Done or enter on the phone field submits the form, the same way the password field does
		// on the login page.
		mRegisterEdits.getPhoneEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					register();
				}
				return false;
			}
		});
	}

	private void initGetbackProving() {
		mGetbackProving = new GetbackProving(mContext);
		// The recovery form is sized like newPage pages, but it is its own view type rather than a
		// page from newPage.
		mGetbackProving.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mPageHeight));
		mGroup.addView(mGetbackProving);
		mGetbackProving.getLeftButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mGetbackProving.hideKeyboard();
				toPage(PAGE_LOGIN);
			}
		});
		mGetbackProving.setOnButtonClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				provingUser();
			}
		});
	}

	private void initChooseView() {
		mChooseView = new ChooseView(mContext);
		// The choose and question pages take wrap-content height instead of mPageHeight.
		mChooseView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
		mGroup.addView(mChooseView);
		mChooseView.setOnBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPage(PAGE_GETBACK);
			}
		});
		mChooseView.setOnButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Branches on the user's choice: phone verification or the security question.
				toPage(mChooseView.isPhone() ? PAGE_PHONE : PAGE_QUESTION);
			}
		});
	}

	private void initQuestionView() {
		mQuestionView = new ProvingQuestionView(mContext);
		mQuestionView.showChangeQuestion();
		mQuestionView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
		mGroup.addView(mQuestionView);
		mQuestionView.setOnBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuestionView.hideKeyboard();
				onGetbackBack();
			}
		});
		mQuestionView.setOnButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty answer stops here with a toast; otherwise the answer is sent with a
				// null code, the reverse of the phone page's request.
				String a = mQuestionView.getAnswer();
				if (TextUtils.isEmpty(a)) {
					Util.showToast(mContext, "请输入密保答案...");
					return;
				}
				mQuestionView.hideKeyboard();
				proving(UriHelper.getGetbackProvingCodeUri(mGetbackUser.mid, a, null));
			}
		});
	}

	private void initPhoneView() {
		mPhoneView = newPage();
		mPhoneText = new TextView(mContext);
		mPhoneText.setId(ID_TEXT);
		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(Util.getInt(mContext, 380),
				LayoutParams.WRAP_CONTENT);
		tp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tp.topMargin = Util.getInt(mContext, 10);
		mPhoneText.setLayoutParams(tp);
		mPhoneText.setTextSize(Util.getTextSize(mContext, 18));
		mPhoneText.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));
		mPhoneView.addView(mPhoneText);

		mPhoneEdit = new ProvingPhoneEditText(mContext);
		// The phone field lives inside ProvingPhoneEditText; the outer view is what addEdits lays
		// out.
		final SdkEditText phone = mPhoneEdit.getSdkEditText();
		phone.setIcon(Util.getDrawableId(mContext, "dcn_phone"));
		phone.setHint("手机号码");
		phone.setNumberType();
		phone.setMaxLength(11);
		mCodeEdit = new SdkEditText(mContext);
		mCodeEdit.setIcon(Util.getDrawableId(mContext, "dcn_proving"));
		mCodeEdit.setHint("验证码（6位数字）");
		mCodeEdit.setNumberType();
		mCodeEdit.setMaxLength(6);
		addEdits(mPhoneView, mPhoneEdit, mCodeEdit);
		phone.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Enables the code button whenever the phone field is non-empty; the number's
				// format is only checked on click.
				mPhoneEdit.setProvingAble(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		mPhoneEdit.setProvingListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Util.isPhone decides validity; a successful send is only announced, and the page
				// stays where it is.
				final String number = phone.getText();
				if (!Util.isPhone(number)) {
					Util.showToast(mContext, "请输入正确的手机号码...");
					return;
				}
				// The code request goes through load, so it is dropped while another request runs.
				load(UriHelper.getGetbackPhoneCodeUri(mGetbackUser.mid, number), "正在发送验证码，请稍候...",
						new DataCallback<ResTO>() {
							@Override
							public void onSuccess(ResTO result) {
								if (!isError(result)) {
									Util.showToast(mContext, "验证码已经发送，请注意查收。");
								}
							}

							@Override
							public void onFailure(Throwable e) {
							}
						});
			}
		});
		addButtons(mPhoneView, "返回", "下一步", new OnClickListener() {
			@Override
			public void onClick(View v) {
				onGetbackBack();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = mCodeEdit.getText();
				// Exactly six digits are required, so "12345" or "12a456" is rejected before any
				// request.
				if (!code.matches("^[0-9]{6}$")) {
					Util.showToast(mContext, "请输入六位数字验证码...");
					return;
				}
				proving(UriHelper.getGetbackProvingCodeUri(mGetbackUser.mid, null, code));
			}
		});
	}

	private void initPasswordView() {
		mPasswordView = newPage();
		TextView text = new TextView(mContext);
		text.setId(ID_TEXT);
		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(Util.getInt(mContext, 380),
				LayoutParams.WRAP_CONTENT);
		tp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tp.topMargin = Util.getInt(mContext, 10);
		text.setLayoutParams(tp);
		text.setTextSize(Util.getTextSize(mContext, 18));
		text.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));
		text.setText("验证成功，请设置新密码：");
		mPasswordView.addView(text);
		mNewPasswordEdit = newPasswordEdit("新密码（6-16位）");
		mRePasswordEdit = newPasswordEdit("再次输入新密码");
		addEdits(mPasswordView, mNewPasswordEdit, mRePasswordEdit);
		addButtons(mPasswordView, "返回登录", "确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPage(PAGE_LOGIN);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
	}

	/**
	 * Going back returns to the choice page when the account has both a question and a bound
	 * phone, and to the account form otherwise.
	 */
	private void onGetbackBack() {
		toPage(!TextUtils.isEmpty(mGetbackUser.question) && mGetbackUser.isBindMobile ? PAGE_CHOOSE : PAGE_GETBACK);
	}

	/**
	 * 显示进度并在后台请求，结束时关闭进度；网络失败时提示
	 */
	private void load(Uri uri, String msg, final DataCallback<ResTO> l) {
		// With a request in flight or no network, load returns at once and the callback is never
		// called.
		if (mIsLoading || !Util.checkNet(mContext)) {
			return;
		}
		mIsLoading = true;
		// The progress dialog is created once and reused with new text.
		if (mProgress == null) {
			mProgress = new LoadingDialog(mContext);
		}
		mProgress.setText(msg);
		mProgress.show();
		ResModel model = new ResModel(uri, false, new DataCallback<ResTO>() {
			@Override
			public void onSuccess(ResTO result) {
				// The flag is cleared and the dialog dismissed before the caller's callback runs,
				// so that callback may start the next load.
				mIsLoading = false;
				mProgress.dismiss();
				l.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable e) {
				mIsLoading = false;
				mProgress.dismiss();
				Util.showToast(mContext, "网络连接失败，请重试一次...");
				l.onFailure(e);
			}
		});
		model.load();
	}

	/**
	 * 出错时提示错误信息
	 */
	private boolean isError(ResTO result) {
		// A null errorMsg with errorCode 0 or below is success. An empty but non-null errorMsg
		// counts as an error and shows the generic message, as does errorCode 1 with no message.
		if (result.errorMsg == null && result.errorCode <= 0) {
			return false;
		}
		if (!TextUtils.isEmpty(result.errorMsg)) {
			Util.showToast(mContext, result.errorMsg);
		} else {
			Util.showToast(mContext, "很抱歉，请求失败，请重试一次...");
		}
		return true;
	}

	private void login() {
		// The account name is trimmed, but the password is sent as typed.
		final String user = mUserEdit.getSdkEditText().getText().trim();
		final String pwd = mPasswordEdit.getText();
		if (TextUtils.isEmpty(user)) {
			Util.showToast(mContext, "请输入用户名...");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Util.showToast(mContext, "请输入密码...");
			return;
		}
		mPasswordEdit.hideKeyboard();
		// Login and register share LoginCallback, so a successful registration also saves the
		// account and closes the dialog.
		load(UriHelper.getLoginUri(user, pwd), "正在登录，请稍候...", new LoginCallback(pwd));
	}

	private void register() {
		String user = mRegisterEdits.getUser();
		String pwd = mRegisterEdits.getPassword();
		String phone = mRegisterEdits.getPhone();
		// A letter followed by 1 to 9 letters, digits or underscores, so 2 to 10 characters in
		// all: "a_1" passes, while "a" and "1ab" fail.
		if (!user.matches("^[A-Za-z][A-Za-z0-9_]{1,9}$")) {
			Util.showToast(mContext, "用户名为2-10位，字母开头，由数字、字母或“_”组成...");
			return;
		}
		if (pwd.length() < 6) {
			Util.showToast(mContext, "请输入6-16位密码...");
			return;
		}
		// The phone is optional: an empty value skips the check and is passed on as it is.
		if (!TextUtils.isEmpty(phone) && !Util.isPhone(phone)) {
			Util.showToast(mContext, "请输入正确的手机号码...");
			return;
		}
		mRegisterEdits.hideAllKeyboard();
		load(UriHelper.getRegisterUri(user, pwd, phone), "正在注册，请稍候...", new LoginCallback(pwd));
	}

	/**
	 * 登录、注册的结果：成功时记住账号并关闭登录框
	 */
	private class LoginCallback implements DataCallback<ResTO> {
		/**
		 * The typed password; it is written into the account before that account is saved.
		 */
		private String mPassword;

		LoginCallback(String password) {
			mPassword = password;
		}

		@Override
		public void onSuccess(ResTO result) {
			if (isError(result)) {
				mListener.onLoginError(new DorrevikError(result.errorCode, result.errorMsg));
				return;
			}
			// Login and register responses are cast to UserTO; saving the account adds it to the
			// drop-down list that showUserList reads.
			UserTO user = (UserTO) result;
			user.password = mPassword;
			DatabaseUtil.getInstance(mContext).saveUser(user);
			// The dialog is dismissed before the listener hears of the success.
			mDialog.dismiss();
			Util.showToast(mContext, "欢迎您，" + user.userName);
			mListener.onLoginSuccess(Dorrevik.toBundle(user.mid, user.userName, user.nickName, user.token));
		}

		@Override
		public void onFailure(Throwable e) {
			// The listener gets a plain Error carrying the exception's message.
			mListener.onError(new Error(e.getMessage()));
		}
	}

	/**
	 * 找回密码第一步：账号有密保问题或已绑定手机才能找回
	 */
	private void provingUser() {
		String user = mGetbackProving.getUser().trim();
		if (TextUtils.isEmpty(user)) {
			Util.showToast(mContext, "请输入用户名...");
			return;
		}
		mGetbackProving.hideKeyboard();
		load(UriHelper.getProvingUserUri(user), "正在查询账号，请稍候...", new DataCallback<ResTO>() {
			@Override
			public void onSuccess(ResTO result) {
				// Server errors go to the recovery form's own onError instead of isError's toast.
				if (result.errorMsg != null || result.errorCode > 0) {
					mGetbackProving.onError(result.errorMsg);
					return;
				}
				mGetbackUser = (UserTO) result;
				// With both methods the user chooses; with one, that step opens directly; with
				// neither, the form's onError is called with null.
				boolean question = !TextUtils.isEmpty(mGetbackUser.question);
				if (question && mGetbackUser.isBindMobile) {
					toPage(PAGE_CHOOSE);
				} else if (question) {
					toPage(PAGE_QUESTION);
				} else if (mGetbackUser.isBindMobile) {
					toPage(PAGE_PHONE);
				} else {
					// The account exists but has neither a question nor a bound phone, so recovery
					// cannot continue.
					mGetbackProving.onError(null);
				}
			}

			@Override
			public void onFailure(Throwable e) {
			}
		});
	}

	/**
	 * 找回密码第二步：验证密保答案或手机验证码
	 */
	private void proving(Uri uri) {
		// Used for both the answer and the phone code; only a non-error result moves on to the
		// new-password page.
		load(uri, "正在验证，请稍候...", new DataCallback<ResTO>() {
			@Override
			public void onSuccess(ResTO result) {
				if (!isError(result)) {
					toPage(PAGE_PASSWORD);
				}
			}

			@Override
			public void onFailure(Throwable e) {
			}
		});
	}

	/**
	 * 找回密码第三步：设置新密码，回到登录页
	 */
	private void resetPassword() {
		final String pwd = mNewPasswordEdit.getText();
		// At least 6 characters; the 16-character cap comes from newPasswordEdit.
		if (pwd.length() < 6) {
			Util.showToast(mContext, "请输入6-16位新密码...");
			return;
		}
		if (!pwd.equals(mRePasswordEdit.getText())) {
			Util.showToast(mContext, "两次输入不同...");
			return;
		}
		mNewPasswordEdit.hideKeyboard();
		load(UriHelper.getResetPasswordUri(mGetbackUser.mid, pwd), "正在设置新密码，请稍候...",
				new DataCallback<ResTO>() {
					@Override
					public void onSuccess(ResTO result) {
						if (!isError(result)) {
							// Updates the locally stored password for this account, then returns
							// to login with the name filled in and the password empty. setUser
							// runs after toPage, and the login page it fills was built in the
							// constructor.
							DatabaseUtil.getInstance(mContext).updateUserPassword(mGetbackUser.mid, pwd);
							Util.showToast(mContext, "新密码已设置，请登录");
							toPage(PAGE_LOGIN);
							setUser(mGetbackUser.userName, "");
						}
					}

					@Override
					public void onFailure(Throwable e) {
					}
				});
	}
}
