/*
 * Stand-in for the Unity game that hosts a plug-in, run under Robolectric from an app module's folder.
 * It creates the plug-in activity, then for each script line "Method arg ..." calls that method by name
 * (private ones too, as Unity does) with the arguments converted to its parameter types, idles the main
 * looper, launches what the app started and lets the Unity messages print.
 * Two more lines stand for the player's hands: "click TEXT" presses the shown view with that text, and
 * "type TEXT ..." fills the shown text fields in order. After each line it waits for the app's answers.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class UnityHost {
	private static final List<ActivityController<? extends Activity>> sActivities = new ArrayList<ActivityController<? extends Activity>>();

	/** Usage: UnityHost ACTIVITY_CLASS SCRIPT_FILE|'line' ... */
	public static void main(String[] args) throws Exception {
		StringBuilder script = new StringBuilder();
		for (int i = 1; i < args.length; i++) {
			script.append(Files.exists(Paths.get(args[i])) ? new String(Files.readAllBytes(Paths.get(args[i])), "UTF-8") : args[i]).append('\n');
		}
		System.setProperty("unity.activity", args[0]);
		System.setProperty("unity.script", script.toString());
		Result result = new JUnitCore().run(Session.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void play() throws Exception {
			start(Class.forName(System.getProperty("unity.activity")).asSubclass(Activity.class));
			for (String line : System.getProperty("unity.script").split("\n")) {
				if (line.trim().length() > 0) {
					System.out.println("> " + line.trim());
					run(UnityPlayer.currentActivity, line.trim());
					settle();
				}
			}
		}

		/** Lets the app's answers arrive until the main looper has been quiet for half a second, and shows what popped up. */
		private int mToasts;
		private Dialog mAlert;

		private void settle() throws InterruptedException {
			for (long quiet = System.currentTimeMillis(), end = quiet + 5000; System.currentTimeMillis() < end
					&& System.currentTimeMillis() - quiet < 500;) {
				Thread.sleep(50);
				if (!Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
					idle();
					quiet = System.currentTimeMillis();
				}
			}
			if (ShadowToast.shownToastCount() > mToasts) {
				mToasts = ShadowToast.shownToastCount();
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			if (alert != null && alert != mAlert && alert.isShowing() && Shadows.shadowOf(alert).getMessage() != null) {
				mAlert = alert;
				System.out.println("Alert: " + Shadows.shadowOf(alert).getMessage());
			}
		}
	}

	/** Creates and shows the game's activity, as Unity starts. */
	public static <T extends Activity> T start(Class<T> activityClass) {
		UnityPlayer.messages.clear();
		sActivities.clear();
		ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
		sActivities.add(controller);
		idle();
		return controller.get();
	}

	/** Runs one script line on the game's activity. */
	public static Object run(Activity activity, String line) throws Exception {
		String[] words = line.split(" +");
		if (words[0].equals("click")) {
			View view = find(line.substring(6));
			if (view == null) {
				throw new IllegalArgumentException("nothing shows " + line.substring(6));
			}
			view = clickable(view);
			view.performClick();
			idle();
			return null;
		}
		if (words[0].equals("type")) {
			List<EditText> fields = new ArrayList<EditText>();
			collect(root(), EditText.class, fields);
			for (int i = 1; i < words.length && i <= fields.size(); i++) {
				fields.get(i - 1).setText(words[i].equals("-") ? "" : words[i]);
			}
			return null;
		}
		Object[] args = new Object[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		return call(activity, words[0], args);
	}

	/** Calls a method of the activity by name, as UnitySendMessage's counterpart AndroidJavaObject.Call does. */
	public static Object call(Activity activity, String name, Object... args) throws Exception {
		for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
					Class<?>[] types = method.getParameterTypes();
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						values[i] = convert(String.valueOf(args[i]), types[i]);
					}
					method.setAccessible(true);
					Object result = method.invoke(activity, values);
					idle();
					return result;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Object convert(String value, Class<?> type) {
		if (type == int.class || type == Integer.class) return Integer.valueOf(value);
		if (type == long.class || type == Long.class) return Long.valueOf(value);
		if (type == double.class || type == Double.class) return Double.valueOf(value);
		if (type == float.class || type == Float.class) return Float.valueOf(value);
		if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
		return value;
	}

	/** Lets posted work run, launches the activities the app started and closes the finished ones. */
	public static void idle() {
		for (int round = 0; round < 50; round++) {
			ShadowLooper.idleMainLooper();
			boolean changed = false;
			Intent intent;
			while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (intent.getComponent() == null) {
					System.out.println("UnityHost: opens " + intent);
					continue;
				}
				try {
					Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					sActivities.add(Robolectric.buildActivity(type, intent).setup());
				} catch (ClassNotFoundException e) {
					System.out.println("UnityHost: no activity " + intent);
				}
				changed = true;
			}
			for (int i = sActivities.size() - 1; i >= 0; i--) {
				if (sActivities.get(i).get().isFinishing()) {
					sActivities.remove(i).pause().stop().destroy();
					changed = true;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	/** The activity on top. */
	public static Activity top() {
		return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1).get();
	}

	/** The window on top: the latest dialog still showing, or the top activity. */
	public static View root() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i).getWindow().getDecorView();
			}
		}
		return top() == null ? null : top().getWindow().getDecorView();
	}

	/** What a finger on the view presses: the view, the topmost clickable view over its centre, or a clickable parent. */
	private static View clickable(View view) {
		if (view.isClickable()) {
			return view;
		}
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		List<View> views = new ArrayList<View>();
		collect(root(), View.class, views);
		View hit = null;
		Rect other = new Rect();
		for (View candidate : views) {
			if (candidate.isClickable() && candidate.getGlobalVisibleRect(other) && !rect.isEmpty()
					&& other.contains(rect.centerX(), rect.centerY())) {
				hit = candidate;
			}
		}
		while (hit == null && !view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		return hit == null ? view : hit;
	}

	/** The shown view whose text is the given one. */
	public static View find(String text) {
		List<TextView> views = new ArrayList<TextView>();
		collect(root(), TextView.class, views);
		for (TextView view : views) {
			if (view.isShown() && text.contentEquals(view.getText())) {
				return view;
			}
		}
		return null;
	}

	public static <V extends View> void collect(View view, Class<V> type, List<V> into) {
		if (view == null || !view.isShown()) {
			return;
		}
		if (type.isInstance(view)) {
			into.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, into);
			}
		}
	}
}
