/*
 * Runs SrMain's public methods the way a caller outside Java would, driven by the "calls" system
 * property. That property holds semicolon-separated calls, each a method name followed by
 * space-separated arguments. Each call is made on one shared SrMain, and the test prints its
 * return value or exception. It then prints every activity the call started, including any intent
 * wrapped inside.
 */
package com.d3.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Does the engine's part: creates SrMain on an activity and calls its public methods by name.
 * mvn -q test -Dtest=SrMainExample -Dcalls="getLandC;OpenDownload com.other.game"
 */
@RunWith(RobolectricTestRunner.class)
public class SrMainExample {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The app's signing certificate, as a device's installer gives it.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] {new Signature("308201a2")};
		// One instance serves every call, so state from earlier calls carries into later ones.
		SrMain srMain = new SrMain(activity);
		// With no property, the loop still runs once on an empty call: "" splits to [""], so
		// find("", 0) throws and the run prints a NoSuchMethodException line.
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			try {
				Method method = find(words[0], words.length - 1);
				Object[] args = new Object[words.length - 1];
				// int parameters are parsed from the word and all others get the word as a String;
				// a non-numeric word for an int lands in the generic catch below.
				for (int i = 0; i < args.length; i++)
					args[i] = method.getParameterTypes()[i] == int.class ? Integer.parseInt(words[i + 1]) : words[i + 1];
				System.out.println(call.trim() + " -> " + method.invoke(srMain, args));
			} catch (InvocationTargetException e) {
				System.out.println(call.trim() + " threw " + e.getCause());
			} catch (Exception e) {
				System.out.println(call.trim() + " threw " + e);
			}
			// Runs work posted to the main looper, such as connect callbacks, before reading
			// started activities; without it those activities would not appear yet.
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
				System.out.println("  started " + describe(started));
		}
	}

	/**
	 * Matches on name and parameter count only, so overloads with the same count resolve to
	 * whichever getMethods returns first.
	 */
	private static Method find(String name, int count) throws NoSuchMethodException {
		for (Method method : SrMain.class.getMethods())
			if (method.getName().equals(name) && method.getParameterCount() == count)
				return method;
		throw new NoSuchMethodException(name + " with " + count + " arguments");
	}

	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(intent.getAction() + " " + intent.getDataString() + " " + intent.getComponent());
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? new String[0] : extras.keySet().toArray(new String[0])) {
			// Wrapping the value lets deepToString print arrays element by element. The outer
			// brackets are then cut off: "x" gives "[x]" and prints x, and String[]{"a"} gives
			// "[[a]]" and prints [a].
			String value = Arrays.deepToString(new Object[] {extras.get(key)});
			text.append(" ").append(key).append("=").append(value, 1, value.length() - 1);
		}
		// A chooser carries its target in EXTRA_INTENT, so that intent is described recursively on
		// an indented line.
		Intent wrapped = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		return wrapped == null ? text.toString() : text + "\n    wraps " + describe(wrapped);
	}
}
