/*
 * Shows one message in full. A title bar with a back action sits at the top, the sender's avatar
 * under it, and the sender name and send time beside the avatar. The message body goes in a
 * container below, drawn over the dcn_msg_bg background. setMsgTO fills these views from a MsgTO,
 * and setOnBackListener passes the title bar's back action to the caller.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.to.MsgTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;

public class MsgDetailView extends RelativeLayout{
    private Context mContext;
    private ImageView mIcon;
    private TextView mUser;
    private TextView mTime;
    private TextView mContent;
    private SdkDetailTitle mDetailTitle;
    private static final int ID_TITLE = 1001;
    private static final int ID_ICON = 1004;
    public MsgDetailView(Context context) {
        super(context);
        mContext = context;
        mDetailTitle = new SdkDetailTitle(context);
        mDetailTitle.setId(ID_TITLE);
        mDetailTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(mDetailTitle);
        mDetailTitle.setTitle("  查看消息");
        
        //头像
        mIcon = new ImageView(context);
        mIcon.setId(ID_ICON);
        int iw = Util.getInt(context, 72);
        // The avatar is 72 square, inset 14 from the left and 14 below the title bar.
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(iw, iw);
        lp5.addRule(RelativeLayout.BELOW, ID_TITLE);
        lp5.leftMargin = Util.getInt(context, 14);
        lp5.topMargin = Util.getInt(context, 14);
        mIcon.setLayoutParams(lp5);
        addView(mIcon);
        //发送者
        mUser = new TextView(context);
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The name aligns to the avatar's top edge. The time, below, aligns to the avatar's
        // bottom, and its bottom margin lifts it 14 above that edge; both sit 14 to the right of
        // the avatar.
        lp6.addRule(RelativeLayout.ALIGN_TOP, ID_ICON);
        lp6.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        lp6.leftMargin = Util.getInt(context, 14);
        mUser.setLayoutParams(lp6);
        mUser.setTextSize(Util.getTextSize(context, 20));
        mUser.setTextColor(Util.getColor(context, "dcn_title_button_unchoosed"));
        addView(mUser);
        //发送时间
        mTime= new TextView(context);
        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp7.addRule(RelativeLayout.ALIGN_BOTTOM, ID_ICON);
        lp7.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
        lp7.leftMargin = lp6.leftMargin;
        lp7.bottomMargin = Util.getInt(context, 14);
        mTime.setLayoutParams(lp7);
        mTime.setTextSize(Util.getTextSize(context, 18));
        mTime.setTextColor(Util.getColor(context, "dcn_info_text"));
        addView(mTime);
        //内容
        RelativeLayout l = new RelativeLayout(context);
        // The body container is full width minus 14 on each side, 20 below the avatar; the text
        // inside it has 12 of padding on every side.
        RelativeLayout.LayoutParams lp8 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lp8.leftMargin = lp6.leftMargin;
        lp8.rightMargin = lp8.leftMargin;
        lp8.topMargin = Util.getInt(context, 20);
        lp8.addRule(RelativeLayout.BELOW,ID_ICON);
        l.setLayoutParams(lp8);
        addView(l);
        l.setBackgroundResource(Util.getDrawableId(mContext, "dcn_msg_bg"));
        mContent = new TextView(context);
        mContent.setTextSize(Util.getTextSize(context, 18));
        mContent.setTextColor(Util.getColor(context, "dcn_title_button_unchoosed"));
        int p = Util.getInt(context, 12);
        mContent.setPadding(p, p, p, p);
        l.addView(mContent); 
    }
    
    public void setMsgTO(MsgTO to){
        // A null message leaves whatever the views already show untouched.
        if(to!=null){
            // Resetting to the default avatar first stops a previously shown sender's picture from
            // staying up while the new one loads; the default is also loadBitmap's fallback.
            mIcon.setImageBitmap(Util.getUserDefaultIcon(mContext));
            Util.loadBitmap(mContext, mIcon, to.createdAvatar,Util.getUserDefaultIcon(mContext));
            mUser.setText(to.createdByInfo);
            mTime.setText(to.createdDate);
            mContent.setText(to.content);
        }
    }
    
    public void setOnBackListener(OnClickListener l){
        mDetailTitle.setOnBackListener(l);
    }
    
}
