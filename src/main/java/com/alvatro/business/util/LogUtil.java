/*
 * Logging entry points with empty bodies, so every call returns without output.
 */
package com.alvatro.business.util;

public class LogUtil {

	public static void log(String log) {
	}

	public static void logTagged(String TAG, String log) {
	}
	
	public static void logWarning(String log) {
	}
	
	public static void logError(String log) {
	}
}
