/*
 * Stand-in for the push service's client (com.sijiu7.push), which is not served.
 * It keeps and logs what the app hands it; nothing is sent anywhere.
 */
package com.sijiu7.push;

import android.content.Context;

public class PushClient {
	public static int appId;
	public static String topic;
	public static String uid;

	public static void subscribedTopics(Context aContext, int aAppId, String aTopic) {
		appId = aAppId;
		topic = aTopic;
		System.out.println("PushClient] subscribedTopics appId=" + aAppId + " topic=" + aTopic);
	}

	public static void setUid(Context aContext, String aUid) {
		uid = aUid;
		System.out.println("PushClient] setUid uid=" + aUid);
	}
}
