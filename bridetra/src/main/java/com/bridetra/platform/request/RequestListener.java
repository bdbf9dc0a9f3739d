/*
 * Result of one RequestManager request. what is that request's key, and in the shown code msg is
 * the BaseResponse.
 */
package com.bridetra.platform.request;

public interface RequestListener {
	void onSuccess(int what, Object msg);

	void onFailure(int what, int errorCode, String message);
}
