/*
 * Robolectric tests that launch MainActivity against a local ad-box server, started in setUp and
 * stopped in tearDown, with the app's HTTP traffic routed to it through the proxy properties.
 * Helpers idle the main looper while waiting, read saved properties, search the server's recorded
 * events and read the app's daily log. The tests check the start page, permission answers, ad
 * settings and their sign check, splash and banner ads, the exit flag, agent and push setup, and
 * the floating button's modes.
 */
package com.mirenor.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import adbox.AdBoxServer;

import com.draratra.engine.ContextEngine;
import com.draratra.engine.PropertiesEngine;
import com.sijiu7.push.PushClient;
import com.tencent.stat.hybrid.StatHybridHandler;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private AdBoxServer box;
	private ActivityController<MainActivity> app;
	private final File ext = Environment.getExternalStorageDirectory();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; startAdBox points the HTTP proxy properties at
		// it.
		box = AppLauncher.startAdBox(0);
		new ContextEngine(RuntimeEnvironment.getApplication()).initEngine();
		// The static fields of the push client and stat handler are cleared so that values left by
		// an earlier test cannot satisfy these assertions.
		PushClient.topic = PushClient.uid = null;
		StatHybridHandler.settings = null;
	}

	@After
	public void tearDown() {
		box.stop();
	}

	private MainActivity start(Intent intent, int answer) {
		app = AppLauncher.launch(intent, answer);
		return app.get();
	}

	private MainActivity start() {
		return start(null, PackageManager.PERMISSION_GRANTED);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls about 5 seconds (500 × 10 ms), idling the main looper each round, then fails if
		// the condition is still false.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static String saved(String key) {
		return PropertiesEngine.Danlimoshi().PropertiesGet("SDFile.dat", key);
	}

	private boolean logged(String type, String flag) {
		synchronized (box.events) {
			for (Map<String, String> e : box.events) {
				if (type.equals(e.get("type")) && flag.equals(e.get("flag"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The app's own log file of the day. */
	private String appLog() {
		try {
			return new String(Files.readAllBytes(new File(ext, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "Log.txt").toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String url(MainActivity activity) {
		return shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
	}

	private static void back(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startPageOrUiDirIsLoadedInFrontOrBackAndBackClosesOnlyTheStartPage() {
		MainActivity main = start();
		// With no extras, the bundled start page loads, the WebView settings go to the stat
		// handler, and Back finishes the activity.
		assertEquals("file:///android_asset/www/cordovaInit.html", url(main));
		assertSame(((WebView) main.findViewById(100)).getSettings(), StatHybridHandler.settings);
		assertFalse(shadowOf(main).isTaskMovedToBack());
		back(main);
		assertTrue(main.isFinishing());

		// uiDIR replaces the start page with a file URL and cdvStartInBackground moves the task to
		// the back; in that case Back does not finish the activity.
		Intent intent = new Intent().putExtra("uiDIR", "/sdcard/ui/index.html").putExtra("cdvStartInBackground", true);
		MainActivity other = start(intent, PackageManager.PERMISSION_GRANTED);
		assertEquals("file:///sdcard/ui/index.html", url(other));
		assertTrue(shadowOf(other).isTaskMovedToBack());
		back(other);
		assertFalse(other.isFinishing());
	}

	@Test
	public void refusedPermissionsStillStartTheApp() {
		assertEquals("file:///android_asset/www/cordovaInit.html", url(start(null, PackageManager.PERMISSION_DENIED)));
	}

	@Test
	public void adSettingsFromTheServerAreSaved() throws Exception {
		start();
		// Waits until the banner margin from the server is saved, then checks the two ad code ids
		// stored with it.
		waitFor(() -> "60".equals(saved("K_SDK_ADbanner_Y")));
		assertEquals("887300049", saved("K_SDK_ADopen_CodeID"));
		assertEquals("945000049", saved("K_SDK__ADbanner_CodeID"));
	}

	@Test
	public void badSignSavesNothingAndStoredSettingsAreUsed() throws Exception {
		// Changes the server's key for app 326, so its reply fails the sign check and nothing from
		// it is saved.
		box.data.setProperty("key.326", "another key");
		PropertiesEngine.Danlimoshi().PropertiesSave("SDFile.dat", "K_SDK_ADopen_CodeID", "111");
		PropertiesEngine.Danlimoshi().PropertiesSave("SDFile.dat", "K_SDK_ADbanner_Y", "33");
		MainActivity main = start();
		waitFor(() -> appLog().contains("httpGetPangolinSdk=>{"));
		// Nine seconds of looper time let the banner be placed; its bottom margin comes from the
		// stored 33, not from the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(33, ((FrameLayout.LayoutParams) main.findViewById(101).getLayoutParams()).bottomMargin);
		assertEquals("111", saved("K_SDK_ADopen_CodeID"));
		assertEquals(null, saved("K_SDK__ADbanner_CodeID"));
	}

	@Test
	public void splashThenBannerAtTheBottomAndTheirEventsAreLogged() throws Exception {
		MainActivity main = start();
		waitFor(() -> "60".equals(saved("K_SDK_ADbanner_Y")));
		waitFor(() -> logged("0", "0"));
		// The splash is showing in a popup window once its event with type 0 and flag 0 has been
		// logged.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// After nine seconds the splash popup is closed and the banner sits at the bottom with the
		// server's margin of 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		View banner = main.findViewById(101);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(Gravity.BOTTOM, lp.gravity);
		assertEquals(60, lp.bottomMargin);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		waitFor(() -> logged("1", "0"));

		// A click must log type 1, flag 2. A long click opens the dislike list, and choosing its
		// first item is written to the app log.
		banner.performClick();
		waitFor(() -> logged("1", "2"));

		banner.performLongClick();
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertTrue(appLog().contains("点击 不感兴趣"));
	}

	@Test
	public void boxExitFlagFinishesAndIsRemoved() throws Exception {
		File hezi = new File(ext, "49app/hezi");
		hezi.mkdirs();
		new File(hezi, "exit").createNewFile();
		// An exit file under 49app/hezi makes the activity finish at start, and the whole
		// directory is removed.
		assertTrue(start().isFinishing());
		assertFalse(hezi.exists());

		new File(hezi, "sub").mkdirs();
		new File(hezi, "sub/exit").createNewFile();
		assertTrue(MainActivity.delHeziTag());
		assertFalse(hezi.exists());
	}

	@Test
	public void agentIsWrittenAndSubscribedAndStoredUidReachesPush() throws Exception {
		// Granted beforehand so the start-up steps that need these permissions run.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
		PropertiesEngine.Danlimoshi().PropertiesSave("SDFile.dat", "uid.dat", "u42");
		start();
		shadowOf(Looper.getMainLooper()).idle();
		// The agent appbox_326 is written to a text file and to sijiu.properties. The push client
		// gets app id 326, that agent as its topic and the stored uid.
		assertEquals("appbox_326", new String(Files.readAllBytes(new File(ext, "49app/hzagent.txt").toPath()), "UTF-8"));
		assertEquals("appbox_326", PropertiesEngine.Danlimoshi().PropertiesGet("sijiu.properties", "agent"));
		assertEquals(326, PushClient.appId);
		assertEquals("appbox_326", PushClient.topic);
		assertEquals("u42", PushClient.uid);
	}

	private static View floatBtn(MainActivity activity) {
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(WindowManager.class));
		for (View v : wm.getViews()) {
			if (v instanceof TextView && "盒子".contentEquals(((TextView) v).getText())) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void floatButtonFollowsResumeAndPauseInItsMode() {
		// Without overlay permission (mode 1), the button is gone after pause and present after
		// resume. Tapping it brings MainActivity to the front with REORDER_TO_FRONT.
		ShadowSettings.setCanDrawOverlays(false);
		MainActivity inFront = start();
		shadowOf(Looper.getMainLooper()).idle();
		app.pause();
		assertEquals(null, floatBtn(inFront));
		app.resume();
		floatBtn(inFront).performClick();
		Intent toFront = shadowOf(inFront).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toFront.getComponent().getClassName());
		assertTrue((toFront.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

		// With the permission (mode 2), the button is hidden while the activity is resumed and
		// shown only while it is paused.
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity overOthers = start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, floatBtn(overOthers));
		app.pause();
		assertTrue(floatBtn(overOthers) != null);
		app.resume();
		assertEquals(null, floatBtn(overOthers));
	}
}
