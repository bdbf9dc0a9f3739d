/*
 * Builds an account-info screen in code. Its parts are a title block, an InfoTableView placed
 * below that block, and a LoadFootItem footer for loading and retry. The title block holds an
 * avatar frame, the user name, the id, the last-login time and a status label. The constructor
 * creates every child, but only onPort or onLand sets the title block's width and places the id
 * and the label, so one of them must run before the view is shown. showLoading and showRetry show
 * only the footer, and showInfo shows only the content.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.LoadFootItem;

public class InfoView extends RelativeLayout {
    private LinearLayout mIconGroup;
    private ImageView mIcon;
    private TextView mTextUser;
    private TextView mTextId;
    private TextView mTextTime;
    private TextView mTextTag;
    private RelativeLayout mRelativeLayout;
    private InfoTableView mInfoTableView;
    private LoadFootItem mFootItem;
    private RelativeLayout.LayoutParams mInfoTableLP;
    private RelativeLayout.LayoutParams mInfoTitleLP;
    private Context mContext;
    /**
     * These view ids are fixed constants that the RelativeLayout rules below use to look up
     * siblings. ID_ICON through ID_TEXT_TAG must stay distinct among the title block's children,
     * and ID_TITLE and ID_TABLE must stay distinct among this layout's children.
     */
    private static final int ID_ICON = 1001;
    private static final int ID_TEXT_USER = 1002;
    private static final int ID_TEXT_ID = 1003;
    private static final int ID_TEXT_TIME = 1004;
    private static final int ID_TEXT_TAG = 1005;
    private static final int ID_TITLE = 2001;
    private static final int ID_TABLE = 2002;

    public InfoView(Context context) {
        super(context);
        mContext = context;
        // The table is added before the title block, yet its BELOW rule still places it under the
        // block, because RelativeLayout resolves rules by id rather than by add order. The footer
        // is added last, so it is drawn over its siblings when visible.
        initTable();
        initIcon();
        initTextView();
        initFootItem();
    }

    private void initIcon() {
        mRelativeLayout = new RelativeLayout(mContext);
        mRelativeLayout.setId(ID_TITLE);
        // Kept as a field because onPort and onLand set its width and apply it. It is not attached
        // here, so until then the title block uses the default params that addView gives it.
        mInfoTitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mInfoTitleLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mInfoTitleLP.topMargin = Util.getInt(mContext, 10);
        addView(mRelativeLayout);
        int w = Util.getInt(mContext, 90);
        mIconGroup = new LinearLayout(mContext);
        mIconGroup.setId(ID_ICON);
        // The frame is Util.getInt of 90 square and centers the 72-sized image, so the frame's
        // background shows around the avatar.
        RelativeLayout.LayoutParams iconBgLp = new RelativeLayout.LayoutParams(w, w);
        mIconGroup.setLayoutParams(iconBgLp);
        mIconGroup.setBackgroundResource(Util.getDrawableId(mContext, "dcn_icon_bg"));
        mIconGroup.setGravity(Gravity.CENTER);
        mRelativeLayout.addView(mIconGroup);
        int iw = Util.getInt(mContext, 72);
        mIcon = new ImageView(mContext);
        LayoutParams lp = new LayoutParams(iw, iw);
        mIcon.setLayoutParams(lp);
        mIconGroup.addView(mIcon);
        // FIT_XY stretches any bitmap to the full square, ignoring its aspect ratio.
        mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void initTextView() {
        mTextUser = new TextView(mContext);
        mTextId = new TextView(mContext);
        mTextTag = new TextView(mContext);
        mTextTime = new TextView(mContext);
        mRelativeLayout.addView(mTextUser);
        mRelativeLayout.addView(mTextId);
        mRelativeLayout.addView(mTextTag);
        mRelativeLayout.addView(mTextTime);
        mTextUser.setId(ID_TEXT_USER);
        mTextId.setId(ID_TEXT_ID);
        mTextTag.setId(ID_TEXT_TAG);
        mTextTime.setId(ID_TEXT_TIME);

        RelativeLayout.LayoutParams userlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The user name is anchored to the icon's top edge and sits to its right; the id, time and
        // label are positioned relative to it.
        userlp.addRule(RelativeLayout.ALIGN_TOP, ID_ICON);
        userlp.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        userlp.leftMargin = Util.getInt(mContext, 10);
        userlp.topMargin = Util.getInt(mContext, 4);
        mTextUser.setLayoutParams(userlp);
        mTextUser.setTextSize(Util.getTextSize(mContext, 20));
        mTextUser.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));

        // mTextId gets no layout params here. onPort stacks it under the name, and onLand puts it
        // to the right of the name.
        mTextId.setTextSize(Util.getTextSize(mContext, 20));
        mTextId.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));

        mTextTime.setTextSize(Util.getTextSize(mContext, 16));
        mTextTime.setTextColor(Util.getColor(mContext, "dcn_info_text"));

        mTextTag.setTextSize(Util.getTextSize(mContext, 20));
        mTextTag.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));
        mTextTag.setText("您的账户现状：");

        RelativeLayout.LayoutParams timelp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Because the time is placed BELOW the id, its vertical position follows wherever the
        // current orientation puts the id.
        timelp.addRule(RelativeLayout.BELOW, ID_TEXT_ID);
        timelp.addRule(RelativeLayout.ALIGN_LEFT, ID_TEXT_USER);
        timelp.topMargin = Util.getInt(mContext, 5);
        mTextTime.setLayoutParams(timelp);
    }

    private void initTable() {
        mInfoTableView = new InfoTableView(mContext);
        mInfoTableView.setId(ID_TABLE);
        // Starts hidden; only showInfo makes it visible.
        mInfoTableView.setVisibility(View.GONE);
        mInfoTableLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mInfoTableLP.addRule(RelativeLayout.BELOW, ID_TITLE);
        mInfoTableLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mInfoTableView.setLayoutParams(mInfoTableLP);
        addView(mInfoTableView);
    }

    private void initFootItem() {
        mFootItem = new LoadFootItem(mContext);
        // Starts hidden; showLoading or showRetry reveals it.
        mFootItem.setVisibility(View.GONE);
        int h = Util.getInt(mContext, 60);
        // The footer is full width and 60 high, and it has no vertical rule, so it sits at the top
        // of this layout.
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
        mFootItem.setLayoutParams(blp);
        addView(mFootItem);
    }

    public void onPort() {
        int w = Util.getInt(mContext, 208);
        // The width is twice the scaled value plus 3. If Util.getInt returned 208 unchanged, the
        // title block would be 208*2+3 = 419 wide.
        mInfoTitleLP.width = w * 2 + 3;
        mRelativeLayout.setLayoutParams(mInfoTitleLP);

        // Fresh params are built on each call, so rules from the other orientation do not carry
        // over.
        RelativeLayout.LayoutParams idlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        idlp.addRule(RelativeLayout.BELOW, ID_TEXT_USER);
        idlp.addRule(RelativeLayout.ALIGN_LEFT, ID_TEXT_USER);
        mTextId.setLayoutParams(idlp);

        RelativeLayout.LayoutParams taglp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // In portrait the label drops below the avatar frame, 15 down, with its left edge on the
        // frame's left edge.
        taglp.addRule(RelativeLayout.BELOW, ID_ICON);
        taglp.addRule(RelativeLayout.ALIGN_LEFT, ID_ICON);
        taglp.topMargin = Util.getInt(mContext, 15);
        mTextTag.setLayoutParams(taglp);

        mInfoTableView.onPort();

        // The margin is set on the shared params and then reapplied so that the table picks up the
        // change.
        mInfoTableLP.topMargin = Util.getInt(mContext, 10);
        mInfoTableView.setLayoutParams(mInfoTableLP);

    }

    public void onLand() {
        int w = Util.getInt(mContext, 354);
        // In landscape the title block widens; with 354 unscaled this gives 354*2+3 = 711.
        mInfoTitleLP.width = w * 2 + 3;
        mRelativeLayout.setLayoutParams(mInfoTitleLP);

        RelativeLayout.LayoutParams idlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        idlp.addRule(RelativeLayout.RIGHT_OF, ID_TEXT_USER);
        idlp.addRule(RelativeLayout.ALIGN_TOP, ID_TEXT_USER);
        mTextId.setLayoutParams(idlp);

        RelativeLayout.LayoutParams taglp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        taglp.addRule(RelativeLayout.ALIGN_LEFT, ID_TEXT_USER);
        // In landscape the label sits under the time line, aligned with the name, 4 below it.
        taglp.addRule(RelativeLayout.BELOW, ID_TEXT_TIME);
        taglp.topMargin = Util.getInt(mContext, 4);
        mTextTag.setLayoutParams(taglp);

        mInfoTableView.onLand();
        mInfoTableLP.topMargin = Util.getInt(mContext, 20);
        mInfoTableView.setLayoutParams(mInfoTableLP);
        // This is one of only two places that make the label visible (the other is showInfo);
        // nothing in this class hides it.
        mTextTag.setVisibility(View.VISIBLE);
    }

    public void setUser(String user) {
        mTextUser.setText(user);
    }

    /**
     * This overloads View.setId(int) rather than replacing it: it sets display text, not a view
     * id. For example, "42" shows as "(42)".
     */
    public void setId(String id) {
        mTextId.setText("(" + id + ")");
    }

    public void setTime(String time) {
        // Prepends a fixed label to the given time string.
        mTextTime.setText("最近登录:" + time);
    }

    public InfoTableView getInfoTableView() {
        return mInfoTableView;
    }

    /**
     * Exposed so that callers can load the avatar bitmap into it.
     */
    public ImageView getImageView() {
        return mIcon;
    }

    /**
     * Hides both the table and the title block, leaving only the footer in its loading mode.
     */
    public void showLoading() {
        mFootItem.showLoading();
        mFootItem.setVisibility(View.VISIBLE);
        mInfoTableView.setVisibility(View.GONE);
        mRelativeLayout.setVisibility(View.GONE);
    }

    public void showRetry() {
        mFootItem.showRetryButton();
        mFootItem.setVisibility(View.VISIBLE);
        mInfoTableView.setVisibility(View.GONE);
        mRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the footer without resetting its loading or retry mode; the next showLoading or
     * showRetry call sets that again.
     */
    public void showInfo() {
        mFootItem.setVisibility(View.GONE);
        mInfoTableView.setVisibility(View.VISIBLE);
        mTextTag.setVisibility(View.VISIBLE);
        mRelativeLayout.setVisibility(View.VISIBLE);
    }

    public void setOnRetryButtonClickListener(OnClickListener l) {
        mFootItem.setOnRetryButtonClickListener(l);
    }
}
