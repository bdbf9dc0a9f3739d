package com.dorrevik.widget.info;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.dorrevik.CallbackListener;
import com.dorrevik.data.UriHelper;
import com.dorrevik.to.OrderTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;

/**
 * 消费记录
 */
public class ConsumeAdapter extends ResAdapter {

	private UserTO mUser;

	public ConsumeAdapter(Context context, UserTO user, CallbackListener callback) {
		super(context, callback);
		mUser = user;
		nextPage();
	}

	@Override
	public Uri getUri(int pn, int ps) {
		return UriHelper.getConsumeHistoryUri(mUser.mid, mUser.token, pn, ps);
	}

	@Override
	public View createItem(ResTO to) {
		OrderTO order = (OrderTO) to;
		ConsumeHistoryItem item = new ConsumeHistoryItem(mContext);
		item.setText1(order.orderNo);
		item.setText2(order.gameName);
		item.setText3(Math.round(order.money * 100) + "乐豆");
		item.setText4(order.createdDate);
		return item;
	}
}
