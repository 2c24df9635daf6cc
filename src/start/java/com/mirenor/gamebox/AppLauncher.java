package com.mirenor.gamebox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import adbox.AdBoxServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: Android's part, done by Robolectric. It starts the ad-box stand-in, points the app's
 * fixed ad-box URLs at it through the JVM's proxy setting, starts MainActivity from its launch
 * intent, grants the permissions it asks for, runs the main looper for some seconds, then pauses,
 * resumes and finishes it. Run: mvn -q test -Dtest=AppLauncher [-Dadbox.port=8700] [-Dseconds=12]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		AdBoxServer box = new AdBoxServer(Integer.getInteger("adbox.port", 8700));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + box.port());

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mirenor.gamebox");
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
		ShadowActivity.PermissionsRequest request = shadowOf(app.get()).getLastRequestedPermission();
		if (request != null) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			int[] granted = new int[request.requestedPermissions.length];
			Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			app.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		}
		for (int i = 0; i < Integer.getInteger("seconds", 12) * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		app.pause().resume();
		app.get().finish();
		app.pause().stop().destroy();
		box.stop();
	}
}
