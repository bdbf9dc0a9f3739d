/*
 * Lays out one game row in a RelativeLayout. A fixed square icon sits on the left and a download
 * button is pinned right and vertically centered. Beside the icon is a text block: the name with
 * the version after it, a star strip with the size after it, and a one-line description. The
 * children position one another by ID, and the button bounds the description on the right, so long
 * text is cut off before it. Callers fill the row through the setters, load the image themselves
 * through getImageView, and attach the button's click handler.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

/**
 * 游戏列表中的一项：图标、名称、版本、星级、大小、简介和下载按钮
 */
public class IndexItem extends RelativeLayout {

	private static final int ID_ICON = 1001;
	private static final int ID_NAME = 1002;
	private static final int ID_STAR = 1003;
	private static final int ID_BUTTON = 1004;

	private Context mContext;
	private ImageView mImageView;
	private TextView mName;
	private TextView mVersion;
	private View mStar;
	private TextView mSize;
	private TextView mDesc;
	private Button mButton;

	public IndexItem(Context context) {
		super(context);
		mContext = context;
		setBackgroundColor(Util.getColor(context, "dcn_info_bg"));
		// m is the common margin unit, and fractions of it (m / 2, m / 3) space out the smaller
		// text pieces.
		int m = Util.getInt(context, 14);

		mImageView = new ImageView(context);
		mImageView.setId(ID_ICON);
		// Only the icon has top and bottom margins, so whenever the text block is shorter, the
		// icon sets the row's height.
		int iw = Util.getInt(context, 72);
		RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(iw, iw);
		ilp.leftMargin = m;
		ilp.topMargin = m;
		ilp.bottomMargin = m;
		mImageView.setLayoutParams(ilp);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImageView);

		// Its ID is used by the description's LEFT_OF rule, which keeps the description from
		// running under the button.
		mButton = new Button(context);
		mButton.setId(ID_BUTTON);
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
				Util.getInt(context, 90), Util.getInt(context, 44));
		blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		blp.addRule(RelativeLayout.CENTER_VERTICAL);
		blp.rightMargin = m;
		mButton.setLayoutParams(blp);
		mButton.setText("下载");
		mButton.setTextColor(Color.WHITE);
		mButton.setTextSize(Util.getTextSize(context, 20));
		mButton.setGravity(Gravity.CENTER);
		mButton.setBackgroundResource(Util.getDrawableId(context, "dcn_select_button_green"));
		addView(mButton);

		mName = new TextView(context);
		mName.setId(ID_NAME);
		RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nlp.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		nlp.addRule(RelativeLayout.ALIGN_TOP, ID_ICON);
		nlp.leftMargin = m;
		mName.setLayoutParams(nlp);
		mName.setSingleLine(true);
		mName.setTextSize(Util.getTextSize(context, 20));
		mName.setTextColor(Util.getColor(context, "dcn_title_button_unchoosed"));
		addView(mName);

		mVersion = new TextView(context);
		RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligning the bottom edges puts the smaller version text level with the lower edge of the
		// name.
		vlp.addRule(RelativeLayout.RIGHT_OF, ID_NAME);
		vlp.addRule(RelativeLayout.ALIGN_BOTTOM, ID_NAME);
		vlp.leftMargin = m / 2;
		mVersion.setLayoutParams(vlp);
		mVersion.setTextSize(Util.getTextSize(context, 16));
		mVersion.setTextColor(Util.getColor(context, "dcn_info_text"));
		addView(mVersion);

		mStar = new View(context);
		mStar.setId(ID_STAR);
		RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(
				Util.getInt(context, 80), Util.getInt(context, 16));
		slp.addRule(RelativeLayout.ALIGN_LEFT, ID_NAME);
		slp.addRule(RelativeLayout.BELOW, ID_NAME);
		slp.topMargin = m / 3;
		mStar.setLayoutParams(slp);
		addView(mStar);

		mSize = new TextView(context);
		RelativeLayout.LayoutParams zlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		zlp.addRule(RelativeLayout.RIGHT_OF, ID_STAR);
		zlp.addRule(RelativeLayout.ALIGN_TOP, ID_STAR);
		zlp.leftMargin = m / 2;
		mSize.setLayoutParams(zlp);
		mSize.setTextSize(Util.getTextSize(context, 16));
		mSize.setTextColor(Util.getColor(context, "dcn_info_text"));
		addView(mSize);

		mDesc = new TextView(context);
		RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dlp.addRule(RelativeLayout.ALIGN_LEFT, ID_NAME);
		dlp.addRule(RelativeLayout.BELOW, ID_STAR);
		// Together with ALIGN_LEFT of the name and MATCH_PARENT width, this stretches the
		// description from the name's left edge to the button's left edge, and the single-line
		// setting with END ellipsis cuts off what does not fit.
		dlp.addRule(RelativeLayout.LEFT_OF, ID_BUTTON);
		dlp.topMargin = m / 3;
		mDesc.setLayoutParams(dlp);
		mDesc.setSingleLine(true);
		mDesc.setEllipsize(TextUtils.TruncateAt.END);
		mDesc.setTextSize(Util.getTextSize(context, 16));
		mDesc.setTextColor(Util.getColor(context, "dcn_info_text"));
		addView(mDesc);
	}

	/**
	 * Exposes the icon view so the caller can load the image into it; with FIT_XY, any image is
	 * stretched to fill the square.
	 */
	public ImageView getImageView() {
		return mImageView;
	}

	public void setName(String name) {
		mName.setText(name);
	}

	public void setVersion(String version) {
		mVersion.setText(version);
	}

	public void setSize(String size) {
		mSize.setText(size);
	}

	public void setDesc(String desc) {
		mDesc.setText(desc);
	}

	/**
	 * 星级0-5
	 */
	public void setStar(int star) {
		// Builds the drawable name from the number; for example, 3 gives "dcn_star_3".
		mStar.setBackgroundResource(Util.getDrawableId(mContext, "dcn_star_" + star));
	}

	public void setOnButtonClickListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}
}
