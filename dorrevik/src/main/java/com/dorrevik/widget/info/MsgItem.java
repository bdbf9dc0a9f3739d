/*
 * Builds one fixed-height row of the message list. The avatar sits on the left, the sender name
 * and send time run across the top, and up to two lines of message text sit under the name.
 * Callers fill it through setTime, setUser, setContent and getImageView, as MsgAdapter does.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

public class MsgItem extends FrameLayout {

    private TextView mTime;
    private ImageView mImageView;
    private TextView mUser;
    private TextView mContent;
    private Context mContext;

    public MsgItem(Context context) {
        super(context);
        mContext = context;
        // These ids are local because only the rules inside group use them; they need only be
        // distinct among group's children.
        int ID_TIME = 1001;
        int ID_ICON = 1002;
        int ID_USER = 1003;
        // The row height is fixed at 100, which is why the body text is capped at two lines.
        int h = Util.getInt(context, 100);
        RelativeLayout group = new RelativeLayout(mContext);
        group.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,h));
        addView(group);
        setBackgroundColor(Util.getColor(mContext, "dcn_info_bg"));
        mImageView = new ImageView(mContext);
        mImageView.setId(ID_ICON);
        int iw = Util.getInt(mContext, 72);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iw,iw);
        // This centers the avatar vertically: (100-72)/2 = 14. That 14 then serves as the avatar's
        // left margin and as the inset for the time, name and body.
        lp.topMargin = (h - iw) / 2;
        lp.leftMargin = lp.topMargin;
        mImageView.setLayoutParams(lp);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        group.addView(mImageView);
        int th = Util.getInt(context, 30);
        mTime = new TextView(context);
        mTime.setId(ID_TIME);
        // The time is pinned to the right edge in a 30-high single line, with its text centered in
        // that box.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,th);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.topMargin = lp.topMargin;
        lp2.rightMargin = lp2.topMargin;
        mTime.setLayoutParams(lp2);
        mTime.setGravity(Gravity.CENTER);
        mTime.setSingleLine();
        mTime.setTextSize(Util.getTextSize(mContext, 16));
        mTime.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));
        group.addView(mTime);
        mUser = new TextView(context);
        mUser.setId(ID_USER);
        // The name runs from the avatar to the parent's right edge, and its 130 right margin keeps
        // it clear of the time column. A long name is cut with an ellipsis on one line.
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,th);
        lp3.addRule(RelativeLayout.RIGHT_OF,ID_ICON);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp3.topMargin = lp.topMargin;
        lp3.leftMargin = lp3.topMargin;
        lp3.rightMargin = Util.getInt(context,130);
        mUser.setLayoutParams(lp3);
        mUser.setGravity(Gravity.CENTER_VERTICAL);
        mUser.setTextSize(Util.getTextSize(mContext, 20));
        mUser.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));
        mUser.setSingleLine(true);
        mUser.setEllipsize(TextUtils.TruncateAt.END);
        group.addView(mUser);
        mContent = new TextView(context);
        // The body sits under the name, right of the avatar, and is always two lines high; longer
        // text ends in an ellipsis.
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lp4.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        lp4.addRule(RelativeLayout.BELOW,ID_USER);
        lp4.leftMargin = lp.topMargin;
        lp4.rightMargin = lp.topMargin;
        mContent.setLayoutParams(lp4);
        mContent.setTextSize(Util.getTextSize(mContext, 18));
        mContent.setTextColor(Util.getColor(mContext, "dcn_info_text"));
        mContent.setLines(2);
        mContent.setEllipsize(TextUtils.TruncateAt.END);
        group.addView(mContent); 
    }
    
    public ImageView getImageView(){
        return mImageView;
    }
    
    public void setTime(String time){
        mTime.setText(time);
    }
    
    public void setUser(String user){
        mUser.setText(user);
    }
    
    public void setContent(String c){
        mContent.setText(c);
    }

}
