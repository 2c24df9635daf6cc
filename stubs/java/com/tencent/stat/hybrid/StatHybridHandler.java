/*
 * Stand-in for the stats SDK's hybrid handler (com.tencent.stat.hybrid), which is not served.
 * It gathers and sends no statistics.
 */
package com.tencent.stat.hybrid;

import android.webkit.WebSettings;

public class StatHybridHandler {
	public static void initWebSettings(WebSettings aSettings) {
	}
}
