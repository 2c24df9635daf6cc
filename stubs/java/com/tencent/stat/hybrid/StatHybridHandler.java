/*
 * Stand-in for the stats SDK's hybrid handler (com.tencent.stat.hybrid), which is not served.
 * It keeps and logs the web settings that it is handed; it gathers and sends no statistics.
 */
package com.tencent.stat.hybrid;

import android.webkit.WebSettings;

public class StatHybridHandler {
	public static WebSettings settings;

	public static void initWebSettings(WebSettings aSettings) {
		settings = aSettings;
		System.out.println("StatHybridHandler] initWebSettings " + aSettings);
	}
}
