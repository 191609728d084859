/*
 * Writes debug and error lines to Logcat behind one static flag. The flag is copied from
 * DebugHelper when this class loads, and afterward changes only through setIsDebug. d renders
 * arrays element by element, and the e methods log at error level through print_red.
 */
package com.torrevan.baselib.log;

import android.util.Log;

import java.lang.reflect.Array;

public class Logger {
	private static boolean isDebugOn = DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues();
	private static final String TAG = "cmge_sdk";

	public static void e(final String text) {
		print_red(TAG, "" + text);
	}

	public static void e(final String tag, final String text) {
		print_red(tag, "" + text);
	}

	public static void d(final Object obj) {
		final String text = "null";
		if (isDebugOn) {
			if (obj == null) {
				Log.d(TAG, text);
			} else {
				Class<?> cls = obj.getClass();
				String message;
				if (cls.isArray()) {
					// An int[] {1, 2} prints as "int[] [ 1, 2 ]". Nested arrays print through
					// their own toString.
					StringBuilder sb = new StringBuilder(cls.getSimpleName()).append(" [ ");
					int length = Array.getLength(obj);
					for (int i = 0 ; i < length; ++i) {
						if (i != 0) {
							sb.append(", ");
						}
						sb.append(Array.get(obj, i));
					}
					message = sb.append(" ]").toString();
				} else {
					message = obj + "";
				}
				Log.d(TAG, message);
			}
		}
	}

	public static void setIsDebug(boolean isDebug) {
		Logger.isDebugOn = isDebug;
	}

	public static void print_red(String text) {
		print_red(TAG, text);
	}

	public static void print_red(String tag, String text) {
		if (isDebugOn) {
			Log.e(tag, "" + text);
		}
	}

}
