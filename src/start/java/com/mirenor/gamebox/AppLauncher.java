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

	/** Starts the ad-box stand-in and points the app's fixed ad-box URLs at it. */
	static AdBoxServer startAdBox(int port) throws Exception {
		AdBoxServer box = new AdBoxServer(port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + box.port());
		return box;
	}

	/** Starts MainActivity from the intent and answers its permission request as a user would. */
	static ActivityController<MainActivity> launch(Intent intent, int answer) {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, intent).setup();
		ShadowActivity.PermissionsRequest request = shadowOf(app.get()).getLastRequestedPermission();
		if (request != null) {
			if (answer == PackageManager.PERMISSION_GRANTED) {
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			}
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, answer);
			app.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
		return app;
	}

	@Test
	public void start() throws Exception {
		AdBoxServer box = startAdBox(Integer.getInteger("adbox.port", 8700));
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mirenor.gamebox");
		ActivityController<MainActivity> app = launch(intent, PackageManager.PERMISSION_GRANTED);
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
