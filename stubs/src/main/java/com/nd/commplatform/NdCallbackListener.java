/*
 * Stand-in for the nd platform SDK: the callback of an asynchronous call.
 */
package com.nd.commplatform;

public interface NdCallbackListener<T> {
	void callback(int statusCode, T t);
}
