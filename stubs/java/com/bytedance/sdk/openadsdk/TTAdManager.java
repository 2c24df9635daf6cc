/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: no network,
 * placeholder ads only, enough for the app's ad code to run.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
	TTAdManager() {
	}

	public TTAdNative createAdNative(Context aContext) {
		return new TTAdNative(aContext);
	}

	/** The app asks for its permissions itself; the stand-in asks for none. */
	public void requestPermissionIfNecessary(Context aContext) {
	}
}
