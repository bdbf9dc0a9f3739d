/*
 * Draws one navigation tab of an info page: an icon and a label over a white background, with a
 * right divider, a top accent line and a bottom strip. setIcon stores the unselected and selected
 * drawables, and setChoosed applies one set of them. It also switches the text colour, the top
 * line and the bottom strip. On a screen of exactly 320x480 the bottom strip is made of three
 * pieces instead of one. onPort/onLand switch icon and text between stacked and side by side and
 * set the top line's margins. Call one of them before the top line is expected to have its size.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.LOG;
import com.dorrevik.util.Util;

/**
 * "完善信息"页的页面顶部导航方块
 *
 */
public class InfoTitleButton extends RelativeLayout{
	public final static int LINE_TYPE_LEFT = 0;
	public final static int LINE_TYPE_RIGHT = 1;
	public final static int LINE_TYPE_CENTRE = 2;
	
	/**
	 * View id given to mBottomLineChoosed so the left and right fill pieces can be placed against
	 * it with LEFT_OF, RIGHT_OF, ALIGN_TOP and ALIGN_BOTTOM.
	 */
	private final static int ID_BOTTOM_LINE = 1001; 
	
	private int mIconWidth;
	private LinearLayout mLayout;
	private View mIcon;
	private TextView mText;
	private View mBg;
	private View mLineRight;
	private View mTopLine;
	private View mBottomLine;
	private ImageView mBottomLineChoosed;//下面3条线只在320x480屏幕上使用，其他情况只用一条线
	private View mBottomLineLeft;
	private View mBottomLineRight;
	/**
	 * Kept as a field because onPort/onLand change its margins and then apply it to mTopLine;
	 * until then mTopLine has no params of its own.
	 */
	private RelativeLayout.LayoutParams mTopLineLP;
	/**
	 * Last value passed to setChoosed, returned by isChoosed.
	 */
	private boolean mIsChoosed;
	private Context mContext;
	/**
	 * Drawable ids stored by setIcon; they reach mIcon only when setChoosed runs.
	 */
	private int mRes;
	private int mResChoosed;
	/**
	 * True only when the screen is exactly 320x480; it selects the three-piece bottom line.
	 */
	private boolean mIsSpecial = false;
	
	/**
	 * 构造函数
	 * 
	 * @param context	上下文
	 */
	public InfoTitleButton(Context context) {
		super(context);
		this.mContext = context;
		// This must be set before initBottomLine, which builds the three extra pieces only when it
		// is true; setChoosed uses those pieces whenever it is true.
		mIsSpecial = Util.getScreenWidth(mContext) == 320 && Util.getScreenHeight(mContext) == 480;
		this.setGravity(Gravity.CENTER);
		
		// RelativeLayout draws children in the order they are added, so the white background
		// covers the bottom strip except where its bottom margin leaves the strip visible. The
		// icon/text group, top line and right divider are drawn over it.
		initBottomLine();
		initBg();

		initLayout();
		initIcon();
		initText();
		
		initTopLine();
		initLines();
		LOG.d("InfoTitleButton", ""+mIsSpecial);
		
	}
	
	/**
	 * The full-width strip starts GONE and first appears on a setChoosed call.
	 */
	private void initBottomLine() {
		int h = Util.getInt(mContext, 22);
		mBottomLine = new View(mContext);
		mBottomLine.setVisibility(View.GONE);
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		blp.addRule(ALIGN_PARENT_BOTTOM);
		mBottomLine.setLayoutParams(blp);
		mBottomLine.setBackgroundResource(Util.getDrawableId(mContext, "dcn_title_line"));
		this.addView(mBottomLine);
		// In the 320x480 case a fixed-size selected image is centred at the bottom, and two fill
		// views stretch from the parent's edges to it.
		if (mIsSpecial) {
			int w = Util.getInt(mContext, 29);
			h = Util.getInt(mContext, 20);
			mBottomLineChoosed = new ImageView(mContext);
			mBottomLineChoosed.setVisibility(View.GONE);
			mBottomLineChoosed.setId(ID_BOTTOM_LINE);
			this.addView(mBottomLineChoosed);
			mBottomLineChoosed.setBackgroundResource(Util.getDrawableId(mContext, "dcn_title_line_choosed"));
			RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(w, h);
			clp.addRule(CENTER_HORIZONTAL);
			clp.addRule(ALIGN_PARENT_BOTTOM);
			mBottomLineChoosed.setLayoutParams(clp);
			
			mBottomLineLeft = new View(mContext);
			mBottomLineLeft.setVisibility(View.GONE);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			llp.addRule(ALIGN_PARENT_LEFT);
			// ALIGN_PARENT_LEFT with LEFT_OF makes this fill run from the left edge up to the
			// centred image, and ALIGN_TOP/ALIGN_BOTTOM give it the image's height.
			llp.addRule(LEFT_OF, ID_BOTTOM_LINE);
			llp.addRule(ALIGN_BOTTOM, ID_BOTTOM_LINE);
			llp.addRule(ALIGN_TOP, ID_BOTTOM_LINE);
			mBottomLineLeft.setLayoutParams(llp);
			mBottomLineLeft.setBackgroundResource(Util.getDrawableId(mContext, "dcn_title_line"));
			this.addView(mBottomLineLeft);
			mBottomLineRight = new View(mContext);
			mBottomLineRight.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rlp.addRule(ALIGN_PARENT_RIGHT);
			// This is the mirror of the left fill, running from the centred image to the right
			// edge.
			rlp.addRule(RIGHT_OF, ID_BOTTOM_LINE);
			rlp.addRule(ALIGN_BOTTOM, ID_BOTTOM_LINE);
			rlp.addRule(ALIGN_TOP, ID_BOTTOM_LINE);
			mBottomLineRight.setLayoutParams(rlp);
			mBottomLineRight.setBackgroundResource(Util.getDrawableId(mContext, "dcn_title_line"));
			this.addView(mBottomLineRight);
			
		}
	}
	
	private void initBg() {
		int h = Util.getInt(mContext, 20);
		mBg = new View(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		// The bottom margin (from 20) keeps the background off the lowest part of the tab, where
		// the bottom strip shows.
		lp.bottomMargin = h;
		mBg.setLayoutParams(lp);
		mBg.setBackgroundColor(Color.WHITE);
		this.addView(mBg);
	}
	
	private void initLines() {
		mLineRight = new View(mContext);
		// A 1-pixel divider on the right edge that hideLine can remove.
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
		llp.addRule(ALIGN_PARENT_RIGHT);
		mLineRight.setLayoutParams(llp);
		mLineRight.setBackgroundResource(Util.getDrawableId(mContext, "dcn_info_title_line"));
		this.addView(mLineRight);
	}
	
	private void initTopLine() {
		mTopLine = new View(mContext);
		// The height comes from 3, and the colour matches the selected text colour; the line is
		// hidden until setChoosed(true) is called.
		int h = Util.getInt(mContext, 3);
		mTopLineLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		this.addView(mTopLine);
		mTopLine.setBackgroundColor(Util.getColor(mContext, "dcn_info_title_text_choosed"));
	}
	
	private void initLayout() {
		LinearLayout group = new LinearLayout(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The outer group centres mLayout within the tab above a small bottom margin. mLayout
		// wraps only the icon and text, so onPort/onLand just change how those two are arranged.
		lp.bottomMargin = Util.getInt(mContext, 5);
		group.setLayoutParams(lp);
		group.setGravity(Gravity.CENTER);
		this.addView(group);
		
		mLayout = new LinearLayout(mContext);
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		group.addView(mLayout);
	}
	
	private void initIcon() {
		// The icon is a square, with both sides from 44.
		mIconWidth = Util.getInt(mContext, 44);
		mIcon = new View(mContext);
		mIcon.setLayoutParams(new LinearLayout.LayoutParams(mIconWidth, mIconWidth));
		mLayout.addView(mIcon);
	}
	
	private void initText() {
		mText = new TextView(mContext);
		mText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mLayout.addView(mText);
		mText.setTextSize(Util.getTextSize(mContext, 16));
	}
	
	/**
	 * 屏幕模式修改
	 */
	public void onPort() {
		// Portrait stacks the icon above the text and insets the top line by a margin from 30 on
		// each side.
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		int m = Util.getInt(mContext, 30);
		mTopLineLP.leftMargin = m;
		mTopLineLP.rightMargin = m;
		mTopLine.setLayoutParams(mTopLineLP);
	}
	
	/**
	 * 屏幕模式修改
	 */
	public void onLand() {
		// Landscape places the icon beside the text and insets the top line more, with a margin
		// from 45 on each side.
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER_VERTICAL);
		int m = Util.getInt(mContext, 45);
		mTopLineLP.leftMargin = m;
		mTopLineLP.rightMargin = m;
		mTopLine.setLayoutParams(mTopLineLP);
	}
	
	/**
	 * 设置图标
	 * @param res 选中前的图标
	 * @param resChoosed 选中后的图标
	 */
	public void setIcon(int res, int resChoosed) {
		// Only stored here, so call this before setChoosed or the icon keeps no background.
		this.mRes = res;
		this.mResChoosed = resChoosed;
	}
	
	/**
	 * 设置显示文字
	 * @param text
	 */
	public void setText(String text) {
		mText.setText(text);
	}
	
	/**
	 * 设置选中状态
	 * @param isChoosed
	 */
	public void setChoosed(boolean isChoosed) {
		this.mIsChoosed = isChoosed;
		// Selected: this applies the selected icon and text colour and shows the top line.
		if (isChoosed) {
			mIcon.setBackgroundResource(mResChoosed);
			mText.setTextColor(
					Util.getColor(mContext, "dcn_info_title_text_choosed"));
			mTopLine.setVisibility(View.VISIBLE);
			// In the 320x480 case the single strip is hidden and the three pieces make up the
			// bottom line; otherwise the single strip switches to the dcn_title_line_2 drawable.
			if (mIsSpecial) {
				mBottomLineChoosed.setVisibility(View.VISIBLE);
				mBottomLineRight.setVisibility(View.VISIBLE);
				mBottomLineLeft.setVisibility(View.VISIBLE);
				mBottomLine.setVisibility(View.GONE);
			}else {
				mBottomLine.setVisibility(View.VISIBLE);
				mBottomLine.setBackgroundResource(Util.getDrawableId(mContext, "dcn_title_line_2"));
			}
		}else {
			// Unselected: this applies the plain icon and text colour, hides the top line and
			// always shows the single strip.
			mIcon.setBackgroundResource(mRes);
			mText.setTextColor(
					Util.getColor(mContext, "dcn_info_title_text"));
			mTopLine.setVisibility(View.GONE);
			mBottomLine.setVisibility(View.VISIBLE);
			// Here only the three pieces are hidden, because the single strip keeps the
			// dcn_title_line drawable set in initBottomLine.
			if (mIsSpecial) {
				mBottomLineChoosed.setVisibility(View.GONE);
				mBottomLineRight.setVisibility(View.GONE);
				mBottomLineLeft.setVisibility(View.GONE);
			}else {
				mBottomLine.setBackgroundResource(Util.getDrawableId(mContext, "dcn_title_line"));
			}
		}
	}

	/**
	 * 是否选中
	 * @return true为选中；false为未选中
	 */
	public boolean isChoosed() {
		return mIsChoosed;
	}
	
	/**
	 * 隐藏右侧分隔线
	 */
	public void hideLine() {
		mLineRight.setVisibility(View.GONE);
	}
}
