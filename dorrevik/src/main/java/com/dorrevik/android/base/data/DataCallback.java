/*
 * Result callback for ResModel, which calls one of the two per load on the main thread.
 */
package com.dorrevik.android.base.data;

public interface DataCallback<T> {

	void onSuccess(T result);

	void onFailure(Throwable e);
}
