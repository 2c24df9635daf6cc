/*
 * Wraps the system wall-clock time in milliseconds since the epoch.
 */
package com.draratra.engine;

public class TimeEngine {
	@SuppressWarnings("unused")
	private static final String TAG = "TimeEngine";

	/**当前时间(毫秒)*/
	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
}
