/*
 * Sends one form-encoded POST per call on a new background thread and hands every event back
 * through a Handler on the main looper. All events go through the same Handler in posting order,
 * so a callback sees them in sequence. A network failure, an HTTP error status and a body that is
 * not JSON all end in onRequestError with code 504 and the last known status.
 */
package com.bridetra.platform.http;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.response.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager {
	/**
	 * One error code for every failure, whatever the cause. The HTTP status, if there is one,
	 * travels in its own argument.
	 */
	private static final int ERROR_NETWORK = 504;

	private static HttpManager instance = null;

	public synchronized static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/** Posts the form body to the url off the main thread; the callback hears on the main thread. */
	public void sendRequest(final String url, final int requestId, final String body, final HttpCallback callback) {
		// The Handler is bound to the main looper rather than the caller's thread, so callbacks
		// run on the main thread no matter who calls.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				post(handler, callback, HttpCallback.State.START, requestId);
				// Stays -1 when the failure happens before a response code arrives, for example on
				// a connect timeout.
				int status = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// For a status of 400 or above, getInputStream below throws, so the error
					// callback receives this status.
					status = conn.getResponseCode();
					// getContentLength is -1 when the server sends no length, so onProgress can
					// see a total of -1.
					final long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						data.write(buffer, 0, n);
						// The read count is cumulative. Chunks of 4096 and 1000 bytes give 4096
						// and then 5096.
						final long read = data.size();
						handler.post(new Runnable() {
							public void run() {
								callback.onProgress(read, total, requestId);
							}
						});
					}
					in.close();
					// A JSONException from a body that is not JSON is caught below and reported as
					// an error.
					final BaseResponse response = new BaseResponse(data.toString("UTF-8"));
					final int httpStatus = status;
					handler.post(new Runnable() {
						public void run() {
							callback.onResponse(requestId, response, httpStatus);
						}
					});
				} catch (final Exception e) {
					final int httpStatus = status;
					handler.post(new Runnable() {
						public void run() {
							callback.onRequestError(requestId, ERROR_NETWORK, httpStatus, String.valueOf(e.getMessage()));
						}
					});
				}
				// FINISH is posted after either outcome, so it always follows the single result
				// callback.
				post(handler, callback, HttpCallback.State.FINISH, requestId);
			}
		}).start();
	}

	private static void post(Handler handler, final HttpCallback callback, final HttpCallback.State state, final int requestId) {
		handler.post(new Runnable() {
			public void run() {
				callback.onStateChanged(state, requestId);
			}
		});
	}
}
