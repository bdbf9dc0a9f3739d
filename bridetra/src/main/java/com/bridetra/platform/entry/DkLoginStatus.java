/*
 * Status that UserStore.getLoginStatus returns for login type 1. Other types give null.
 */
package com.bridetra.platform.entry;

public enum DkLoginStatus {
	AccountLogin
}
