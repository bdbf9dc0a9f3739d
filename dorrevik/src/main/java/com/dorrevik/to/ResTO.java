/*
 * Base of every parsed answer and ResModel's fallback type; Dorrevik treats an answer as success
 * only when errorMsg is null and errorCode is 0 or below.
 */
package com.dorrevik.to;

import java.util.List;

public class ResTO {

	/**
	 * 错误码，大于0为出错
	 */
	public int errorCode;

	/**
	 * 错误信息
	 */
	public String errorMsg;

	/**
	 * List answers override this to return true and a non-null getList; plain answers keep these
	 * defaults.
	 */
	public boolean isList() {
		return false;
	}

	public List<ResTO> getList() {
		return null;
	}
}
