/*
 * Events that HttpManager posts to the main thread for one request, in this order: START, any
 * onProgress calls, then onResponse or onRequestError, then FINISH.
 */
package com.bridetra.platform.http;

import com.bridetra.platform.response.BaseResponse;

public interface HttpCallback {
	enum State {
		START, FINISH
	}

	void onStateChanged(State state, int requestId);

	void onProgress(long read, long total, int requestId);

	void onResponse(int requestId, BaseResponse response, int httpStatus);

	void onRequestError(int requestId, int errorCode, int httpStatus, String message);
}
