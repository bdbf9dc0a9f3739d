/*
 * Stand-in for the nd platform SDK: how the session is logged in.
 */
package com.nd.commplatform.entry;

public enum NdLoginStatus {
	UnLogin, AccountLogin, GuestLogin
}
