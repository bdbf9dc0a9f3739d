/*
 * Lazily creates, under a lock, the one UserStore shared by callers such as RequestManager.
 */
package com.bridetra.platform.session;

public class UserStoreProvider {
	private static UserStore sStore = null;

	public synchronized static UserStore getStore() {
		if (sStore == null) {
			sStore = new UserStore();
		}
		return sStore;
	}
}
