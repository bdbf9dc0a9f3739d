/*
 * Supplies message-list rows for one user by paging through ResAdapter. getUri builds each page
 * request from the user's mid and token plus the page number and size. createItem turns each MsgTO
 * result into a MsgItem showing avatar, time, sender and content.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.dorrevik.CallbackListener;
import com.dorrevik.data.UriHelper;
import com.dorrevik.to.MsgTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

public class MsgAdapter extends ResAdapter{

    private UserTO mUser;

    public MsgAdapter(Context context,UserTO user,CallbackListener l) {
        super(context,l);
        mUser = user;
        // getUri reads mUser, so mUser is assigned before nextPage is called here; paging starts
        // as soon as the adapter is built.
        nextPage();
    }

    @Override
    public Uri getUri(int pn, int ps) {
        return UriHelper.getMsgUri(mUser.mid, mUser.token, pn, ps);
    }

    @Override
    public View createItem(ResTO t) {
        // Every item passed here must be a MsgTO; any other ResTO type throws ClassCastException
        // at this cast.
        MsgTO to = (MsgTO)t;
        MsgItem item = new MsgItem(mContext);
        // The default icon shows at once, and the same bitmap is passed to loadBitmap as its
        // fallback.
        item.getImageView().setImageBitmap(Util.getUserDefaultIcon(mContext));
        Util.loadBitmap(mContext, item.getImageView(), to.createdAvatar, Util.getUserDefaultIcon(mContext));
        item.setTime(to.createdDate);
        item.setUser(to.createdByInfo);
        item.setContent(to.content);
        return item;
    }

}
