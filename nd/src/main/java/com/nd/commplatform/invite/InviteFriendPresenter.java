/*
 * Binds one third-party user record to an invite-friend list row: the name, an invite or invited
 * button, and an avatar loaded on a background thread. The avatar loader keeps one static, weakly
 * keyed cache shared by every loader instance. Results reach the view through a Handler, so the
 * view is only touched on the thread that created the presenter. A caller builds the presenter
 * around a row, may set a listener, then calls bind for each user and reset to clear the row.
 */
package com.nd.commplatform.invite;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nd.commplatform.entry.ThirdPlatformUserInfo;
import com.nd.commplatform.widget.NdInviteFriendListItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.WeakHashMap;

/**
 * 负责配置并显示邀请朋友项目UI的Presenter
 */
public class InviteFriendPresenter extends BaseItemPresenter implements
		View.OnClickListener {
	/**
	 * 用于加载邀请朋友项目UI里的用户头像的加载类
	 * 使用默认头像作为空头像
	 * 
	 */
	static class ImageUrlLoader {
		private static final String TAG = "LoadImageUrlHelper";
		private static final int MSG_FAILURE = 1;
		private static final int MSG_SUCCESS = 0;
		/**
		 * Keys are held weakly, so entries can disappear after garbage collection, and a miss just
		 * means the image is downloaded again.
		 */
		private static WeakHashMap<String, Drawable> cache = new WeakHashMap<String, Drawable>();
		private String url;
		/**
		 * Only the handler's success branch sets this to success, and load checks it together with
		 * url to skip reloading the same address.
		 */
		private int state = MSG_FAILURE;
		/**
		 * With no Looper given, this Handler is tied to the thread that builds the loader, so
		 * handleMessage and the ImageView update run there.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SUCCESS: {
					state = MSG_SUCCESS;
					Drawable res = (Drawable) msg.obj;
					// A null result still marks the load as successful, and the placeholder stays
					// shown.
					if (res != null) {
						imageView.setImageDrawable(res);
					}
					break;
				}
				default:
					if (url != null) {
						Log.d(TAG, "Load Fail:" + url);
					}
					break;
				}
			}
		};
		private ImageView imageView;
		private Thread loadThread;

		public ImageUrlLoader(ImageView imageView) {
			this.imageView = imageView;
		}

		/**
		 * This takes the same lock the worker holds while it posts. After this returns, an
		 * interrupted worker cannot send, and any result already queued has been removed.
		 */
		private synchronized void cancelLoad() {
			url = null;
			state = MSG_FAILURE;
			handler.removeMessages(MSG_SUCCESS);
			handler.removeMessages(MSG_FAILURE);
			if (null != loadThread && loadThread.isAlive()) {
				loadThread.interrupt();
			}
			loadThread = null;
		}

		private static Drawable downloadDrawable(String url)
				throws MalformedURLException, IOException {
			InputStream i = (InputStream) new URL(url).getContent();
			Drawable d = Drawable.createFromStream(i, "name");
			i.close();
			return d;
		}

		/**
		 * WeakHashMap is not thread-safe, so both reads and writes go through the class lock.
		 */
		private static synchronized Drawable getCache(String url) {
			return cache.get(url);
		}

		private static synchronized void putCache(String url, Drawable drawable) {
			cache.put(new String(url), drawable);
		}

		private void showPlaceholder() {
			imageView.setImageResource(R.drawable.default_avatar);
		}

		private void startLoad(final String url) {
			this.url = url;
			loadThread = new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						// The cache is checked first, so rebinding a row to an address seen before
						// skips the network.
						Drawable drawable = getCache(url);
						if (drawable == null) {
							drawable = downloadDrawable(url);
							putCache(url, drawable);
						}
						msg.what = MSG_SUCCESS;
						msg.obj = drawable;
					} catch (MalformedURLException e) {
						msg.what = MSG_FAILURE;
					} catch (IOException e) {
						msg.what = MSG_FAILURE;
					}
					synchronized (ImageUrlLoader.this) {
						// If cancelLoad interrupted this worker, a result for an address that is
						// no longer current is dropped.
						if (!isInterrupted()) {
							handler.sendMessage(msg);
						}
					}
				}
			};
			loadThread.start();
		}

		public void reset() {
			cancelLoad();
			showPlaceholder();
		}

		/**
		 * 加载头像，若地址为空或该地址已加载成功则返回true，否则开始加载并返回false
		 */
		public boolean load(String url) {
			// For example, if this.url is "a" and the state is success, load("a") returns true.
			// load("b") cancels the old work, shows the placeholder, starts a worker and returns
			// false.
			boolean loaded = false;
			if (url == null) {
				Log.d(TAG, "load error: null url.");
				loaded = true;
			} else {
				if (url != null && url.equals(this.url)
						&& state == MSG_SUCCESS) {
					loaded = true;
				} else {
					cancelLoad();
					showPlaceholder();
					startLoad(url);
				}
			}
			return loaded;
		}

	}

	/**
	 * 当用户选择了其中一个项目时调用
	 * 
	 * @param <T>
	 *            泛型类型的数据
	 */
	public interface OnUserSelectedListener<T> {
		public void onUserSelected(T data);
	}
	private ImageUrlLoader imageLoader;
	private NdInviteFriendListItem listItem;

	private OnUserSelectedListener<ThirdPlatformUserInfo> listener;

	/**
	 * The holder keeps the bound user, and reset clears it so that later clicks do nothing.
	 */
	private UserInfoHolder userInfoHolder = new UserInfoHolder();

	public InviteFriendPresenter(NdInviteFriendListItem inviteFriendListItem) {
		listItem = inviteFriendListItem;
		imageLoader = new ImageUrlLoader(listItem.avatarView);
	}

	/**
	 * 设置按钮用来显示邀请或者已邀请状态
	 * 
	 * @param isInvite
	 *            是否显示邀请状态，如果否，将显示已邀请状态以及不可选中状态
	 */
	private void setActionButton(boolean isInvite) {
		listItem.actionButton.setVisibility(View.VISIBLE);
		if (isInvite) {
			listItem.actionButton.setBackgroundResource(R.drawable.invite_button_bg);
			listItem.actionButton.setText(R.string.invite);
			listItem.actionButton.setOnClickListener(this);
		} else {
			// In the invited state the click listener is removed, so onClick cannot fire from this
			// button.
			listItem.actionButton.setBackgroundDrawable(null);
			listItem.actionButton.setText(R.string.invited);
			listItem.actionButton.setOnClickListener(null);
		}
	}

	/**
	 * 重置UI
	 */
	public void reset() {
		userInfoHolder.setUserInfo(null);
		listItem.nameView.setText(R.string.name_placeholder);
		listItem.actionButton.setVisibility(View.GONE);
		imageLoader.reset();
	}

	/**
	 * 设置选择用户的监听器
	 */
	public void setListener(OnUserSelectedListener<ThirdPlatformUserInfo> listener) {
		this.listener = listener;
	}

	public void bind(ThirdPlatformUserInfo userInfo) {
		// The holder is set first because the name, button state and avatar url are all read from
		// it.
		userInfoHolder.setUserInfo(userInfo);
		listItem.nameView.setText(userInfoHolder.getDisplayName());
		setActionButton(!userInfoHolder.isInvited());
		imageLoader.load(userInfoHolder.getAvatarUrl());
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			ThirdPlatformUserInfo userInfo = userInfoHolder.getUserInfo();
			// This is null after reset or before the first bind.
			if (userInfo !=null) {
				listener.onUserSelected(userInfo);
			}
		}
	}
	
}
