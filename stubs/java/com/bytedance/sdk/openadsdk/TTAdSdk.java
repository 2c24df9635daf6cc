/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: no network,
 * placeholder ads only, enough for the app's ad code to run.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
	private static final TTAdManager sManager = new TTAdManager();

	public static TTAdManager getAdManager() {
		return sManager;
	}
}
