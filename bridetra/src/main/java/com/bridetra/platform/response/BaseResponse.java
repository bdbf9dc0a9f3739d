/*
 * Parses a response body once and reads its fields leniently: a missing or non-numeric number
 * reads as 0, and a missing string reads as an empty string. The constructor throws JSONException
 * when the body is not a JSON object.
 */
package com.bridetra.platform.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
	private JSONObject mJson;

	public BaseResponse(String body) throws JSONException {
		mJson = new JSONObject(body);
	}

	public int getCode() {
		return mJson.optInt("code");
	}

	public String getMessage() {
		return mJson.optString("message");
	}

	public String getString(String name) {
		return mJson.optString(name);
	}

	public int getInt(String name) {
		return mJson.optInt(name);
	}
}
