/*
 * Gives the ad SDK's manager object as returned by TTAdSdk.
 */
package com.mirenor.gamebox.adsdk;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

	/**广告SDK的管理对象*/
	public static TTAdManager get() {
		return TTAdSdk.getAdManager();
	}
}
