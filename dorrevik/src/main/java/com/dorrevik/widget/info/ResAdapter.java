/*
 * Backs a paged list. Each nextPage call requests page mPageNo+1 of PAGE_SIZE items through
 * ResModel, appends the result's list and refreshes. A LoadFootItem kept as the last row shows
 * loading, a next button, a retry button or nothing. Subclasses supply the request Uri for a page
 * and the row view for each item, and nothing loads until nextPage is first called.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.data.ResModel;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.LoadFootItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载的列表，最后一行是LoadFootItem：加载更多、失败重试
 */
public abstract class ResAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 10;

	protected Context mContext;
	private CallbackListener mListener;
	private List<ResTO> mList = new ArrayList<ResTO>();
	private LoadFootItem mFootItem;
	/**
	 * Pages loaded so far. It starts at 0, so the first request is page 1, and it only advances on
	 * success: after two full pages it is 2 and the next request asks for page 3, and a failure
	 * leaves it unchanged.
	 */
	private int mPageNo = 0;
	private boolean mIsLoading = false;

	public ResAdapter(Context context, CallbackListener listener) {
		mContext = context;
		mListener = listener;
		mFootItem = new LoadFootItem(context);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		};
		mFootItem.setOnNextButtonClickListener(l);
		mFootItem.setOnRetryButtonClickListener(l);
	}

	public abstract Uri getUri(int pn, int ps);

	public abstract View createItem(ResTO to);

	/**
	 * 加载下一页，失败后再次调用即重新加载这一页
	 */
	public void nextPage() {
		// Calls are ignored while a request is in flight, so tapping the footer twice cannot load
		// the same page twice.
		if (mIsLoading) {
			return;
		}
		if (!Util.checkNet(mContext)) {
			mFootItem.showRetryButton();
			return;
		}
		mIsLoading = true;
		mFootItem.showLoading();
		ResModel model = new ResModel(getUri(mPageNo + 1, PAGE_SIZE), false, new DataCallback<ResTO>() {
			@Override
			public void onSuccess(ResTO result) {
				mIsLoading = false;
				// Success means no errorMsg and an errorCode of zero or less. A page shorter than
				// PAGE_SIZE, say 7 items, is taken as the last one and hides the footer.
				if (result.errorMsg == null && result.errorCode <= 0) {
					List<ResTO> list = result.getList();
					mPageNo++;
					mList.addAll(list);
					if (list.size() < PAGE_SIZE) {
						mFootItem.hide();
					} else {
						mFootItem.showNextButton();
					}
					notifyDataSetChanged();
				} else {
					if (!TextUtils.isEmpty(result.errorMsg)) {
						Util.showToast(mContext, result.errorMsg);
					}
					mFootItem.showRetryButton();
					if (mListener != null) {
						mListener.onMemberCenterError(new DorrevikError(result.errorCode, result.errorMsg));
					}
				}
			}

			@Override
			public void onFailure(Throwable e) {
				mIsLoading = false;
				mFootItem.showRetryButton();
				if (mListener != null) {
					String msg = "";
					if (e != null) {
						msg = e.getMessage();
					}
					mListener.onError(new Error(msg));
				}
			}
		});
		model.load();
	}

	public ResTO getTo(int position) {
		if (position < 0 || position >= mList.size()) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public int getCount() {
		// One extra row holds the footer; getView returns it for that last position and getItem
		// gives null there.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getTo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= mList.size()) {
			return mFootItem;
		}
		return createItem(mList.get(position));
	}
}
