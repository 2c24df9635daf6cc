/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: no network,
 * placeholder ads only, enough for the app's ad code to run.
 */
package com.bytedance.sdk.openadsdk;

public class FilterWord {
	private final String mName;

	public FilterWord(String aName) {
		mName = aName;
	}

	public String getName() {
		return mName;
	}
}
