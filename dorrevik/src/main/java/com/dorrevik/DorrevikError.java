/*
 * Immutable pair of an error code and a message, passed to CallbackListener's failure callbacks.
 */
package com.dorrevik;

public class DorrevikError {

	private int mErrorCode;
	private String mErrorMessage;

	public DorrevikError(int code, String message) {
		mErrorCode = code;
		mErrorMessage = message;
	}

	public int getMErrorCode() {
		return mErrorCode;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}
}
