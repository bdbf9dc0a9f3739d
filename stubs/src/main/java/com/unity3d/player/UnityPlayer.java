/*
 * Stand-in for Unity's player (classes.jar of a Unity Android build): the current activity and the
 * messages a plug-in sends to the game's objects. Each message prints one line and is kept for the host.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** The messages sent so far, each "gameObject method message". */
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + " " + method + " " + message;
		messages.add(line);
		System.out.println("UnitySendMessage " + line);
	}
}
