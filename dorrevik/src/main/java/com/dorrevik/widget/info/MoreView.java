/*
 * Builds an about page in code: a centered logo row, a block of fixed about text, and a feedback
 * button row under the text. The button row is a LinearLayout that holds only its leading icon.
 * Its label and trailing arrow are siblings in this RelativeLayout, aligned onto the row through
 * ID_BUTTON rules, so any change to the row's position or size must be matched in those rules.
 * Clicks reach only the row, through setOnButtonClickListener; onPort and onLand leave the layout
 * as it is.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

public class MoreView extends RelativeLayout{
    private TextView mTextView;
    private LinearLayout mButtonView;
    private Context mContext;
    private static final int ID_LOGO = 1000;
    private static final int ID_TEXT = 1001;
    private static final int ID_BUTTON = 1002;
    public MoreView(Context context) {
        super(context);
        mContext = context;
        setGravity(Gravity.CENTER_HORIZONTAL);
        int l1h = Util.getInt(context, 120);
        LinearLayout l1 = new LinearLayout(context);
        l1.setId(ID_LOGO);
        // The logo row spans the full width and is 120 high; its CENTER gravity centers the 158 by
        // 44 logo inside it.
        l1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,l1h));
        l1.setGravity(Gravity.CENTER);
        addView(l1);
       int lw = Util.getInt(context, 158);
       int lh = Util.getInt(context, 44);
       View logo = new View(context);
       logo.setLayoutParams(new LinearLayout.LayoutParams(lw,lh));
       logo.setBackgroundResource(Util.getDrawableId(mContext, "dcn_dj_logo"));
       l1.addView(logo);
        //文本介绍
        mTextView = new TextView(context);
        mTextView.setId(ID_TEXT);
        mTextView.setTextSize(Util.getTextSize(context, 22));
        mTextView.setTextColor(Util.getColor(context, "dcn_title_button_unchoosed"));
        addView(mTextView);
        // The line breaks and leading spaces inside this fixed string do all the formatting of the
        // text block.
        mTextView
                .setText("【平台版本】：V2.0\n\n【关于我们】：示例网：http://www.example-platform.example\n                            示例科技有限公司\n\n【联系方式】：客服电话：000-00000000");
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This 32 left margin is reused on both sides of the button row, so the text and the row
        // line up.
        lp.leftMargin = Util.getInt(mContext, 32);
        lp.addRule(RelativeLayout.BELOW, ID_LOGO);
        mTextView.setLayoutParams(lp);
        //反馈按钮
        int l2h = Util.getInt(context, 50);
        mButtonView = new LinearLayout(context);
        mButtonView.setId(ID_BUTTON);
        // The row is full width minus the copied side margins, 50 high, and sits 20 below the
        // text.
        RelativeLayout.LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,l2h);
        lp2.leftMargin = lp.leftMargin;
        lp2.rightMargin = lp2.leftMargin;
        lp2.addRule(RelativeLayout.BELOW,ID_TEXT);
        lp2.topMargin = Util.getInt(context,20);
        mButtonView.setLayoutParams(lp2);
        mButtonView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mButtonView);
        mButtonView.setBackgroundResource(Util.getDrawableId(mContext, "dcn_select_login_button_lh"));
        int iw = Util.getInt(mContext, 24);
        View icon = new View(mContext);
        // The icon is 24 square and sits 15 in from the row's left edge; the row's CENTER_VERTICAL
        // gravity centers it vertically.
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(iw,iw);
        ilp.leftMargin = Util.getInt(mContext, 15);
        icon.setLayoutParams(ilp);
        icon.setBackgroundResource(Util.getDrawableId(mContext, "dcn_icon_freedback"));
        mButtonView.addView(icon);
        TextView t2 = new TextView(mContext);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON);
        tlp.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON);
        // The label starts past the icon with an equal gap on both sides: with raw values, 15*2+24
        // = 54 from the row's left edge. Its top margin of 9 sets its height within the 50-high
        // row by hand.
        tlp.leftMargin = ilp.leftMargin * 2 +iw;
        tlp.topMargin = Util.getInt(mContext, 9);
        t2.setLayoutParams(tlp);
        t2.setText("用户反馈");
        t2.setGravity(Gravity.CENTER);
        t2.setTextSize(Util.getTextSize(mContext, 22));
        t2.setTextColor(Util.getColor(mContext, "dcn_title_button_choosed"));
        addView(t2);
        int iw2 = Util.getInt(mContext, 16);
        View icon2 = new View(mContext);
        RelativeLayout.LayoutParams ilp2 = new RelativeLayout.LayoutParams(iw2,iw2);
        ilp2.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON);
        ilp2.addRule(RelativeLayout.ALIGN_RIGHT, ID_BUTTON);
        // The arrow's right inset equals its own width, and its top margin (50-16)/2 = 17 centers
        // it vertically within the row.
        ilp2.rightMargin = iw2 ;
        ilp2.topMargin = (l2h - iw2)/2;
        icon2.setLayoutParams(ilp2);
        icon2.setBackgroundResource(Util.getDrawableId(mContext, "dcn_icon_go"));
        addView(icon2);
    }
    
    public void onPort(){
        
    }
    
    public void onLand(){
        
    }
    
    public void setOnButtonClickListener(OnClickListener l){
        // Only the row gets this listener; the label and arrow drawn over it have none of their
        // own.
        mButtonView.setOnClickListener(l);
    }
    
}
