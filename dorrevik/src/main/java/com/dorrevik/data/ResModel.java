/*
 * getType picks the result class from the URI's act parameter or last path segment. request also
 * reads error bodies, so a JSON error from the server still reaches onSuccess with its error
 * fields set. Dorrevik builds one per request and checks those fields.
 */
package com.dorrevik.data;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.GamesTO;
import com.dorrevik.to.MsgsTO;
import com.dorrevik.to.OrderTO;
import com.dorrevik.to.OrdersTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程请求接口，把返回的JSON转成接口对应的TO，在主线程回调
 */
public class ResModel {

	private Uri mUri;
	private boolean mIsPost;
	private DataCallback<ResTO> mCallback;

	public ResModel(Uri uri, boolean isPost, DataCallback<ResTO> callback) {
		mUri = uri;
		mIsPost = isPost;
		mCallback = callback;
	}

	public void load() {
		// Created on the calling thread but bound to the main looper, so callbacks reach the main
		// thread whichever thread calls load.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception from connecting, reading or parsing lands in the catch, so the
					// caller gets onFailure and the thread does not die.
					final ResTO to = new Gson().fromJson(request(), getType());
					handler.post(new Runnable() {
						@Override
						public void run() {
							mCallback.onSuccess(to);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mCallback.onFailure(e);
						}
					});
				}
			}
		}).start();
	}

	private String request() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUri.toString()).openConnection();
		// 15 s limits for the connection and for each read; a timeout throws and becomes
		// onFailure.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(mIsPost ? "POST" : "GET");
		try {
			// Statuses of 400 and up read the error body instead, so a JSON error answer is still
			// parsed; getErrorStream returns null when there is no body, and the read then throws.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at end of stream and never 0 here, since the buffer is not empty.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 接口（act，没有act时为路径的最后一段）返回的TO
	 */
	private Class<? extends ResTO> getType() {
		// Example: a URI with act=consume yields OrderTO, and one ending in /listgoodgames with no
		// act yields GamesTO; any other name falls back to ResTO, which holds only the error
		// fields.
		String act = mUri.getQueryParameter("act");
		if (act == null) {
			act = mUri.getLastPathSegment();
		}
		if ("loginv20".equals(act) || "register".equals(act) || "quesFindPsw_1".equals(act)
				|| "accountinfo".equals(act) || "info".equals(act)) {
			return UserTO.class;
		} else if ("payaccountinfo".equals(act) || "consume".equals(act)) {
			return OrderTO.class;
		} else if ("newconsumehistory".equals(act) || "newchargehistory".equals(act)) {
			return OrdersTO.class;
		} else if ("listmsg".equals(act)) {
			return MsgsTO.class;
		} else if ("listgoodgames".equals(act)) {
			return GamesTO.class;
		}
		return ResTO.class;
	}
}
