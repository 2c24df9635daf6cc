/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: no network,
 * placeholder ads only, enough for the app's ad code to run.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
	public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
