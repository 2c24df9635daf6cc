/*
 * Robolectric tests for the engine classes, each starting from a ContextEngine built on the test
 * application. They cover properties saved and read back, device data, the daily log file and its
 * cleanup, and DES round trips. They also cover URL name parsing and request signing, package
 * helpers and the intents they start, local broadcasts, and HTTP GET and POST against a local
 * server, including the failure prefix.
 */
package com.draratra.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Rebuilding ContextEngine before each test replaces the shared instance, so the engines
		// are initialised with this test's application.
		new ContextEngine(app).initEngine();
	}

	@Test
	public void propertiesAreSavedAndReadBack() {
		assertTrue(PropertiesEngine.Danlimoshi().PropertiesSave("t.dat", "k", "v1"));
		assertTrue(PropertiesEngine.Danlimoshi().PropertiesSave("t.dat", "k2", "v2"));
		assertEquals("v1", PropertiesEngine.Danlimoshi().PropertiesGet("t.dat", "k"));
		assertEquals("v2", PropertiesEngine.Danlimoshi().PropertiesGet("t.dat", "k2"));
		assertNull(PropertiesEngine.Danlimoshi().PropertiesGet("t.dat", "missing"));

		// Android 7+ refuses world-readable files to apps that target it
		app.getApplicationInfo().targetSdkVersion = 24;
		assertTrue(PropertiesEngine.Danlimoshi().PropertiesSave("t.dat", "k3", "v3"));
		assertEquals("v1", PropertiesEngine.Danlimoshi().PropertiesGet("t.dat", "k"));
		assertEquals("v3", PropertiesEngine.Danlimoshi().PropertiesGet("t.dat", "k3"));
	}

	@Test
	public void deviceDataOfTheActivity() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Rebuilt from an Activity, so DeviceEngine is initialised with the Activity rather than
		// the application.
		new ContextEngine(activity).initEngine();
		DeviceEngine device = DeviceEngine.Danlimoshi();
		assertEquals(device.getmScreenWidth() + "*" + device.getmScreenHeight(), device.getDeviceScreen());
		assertTrue(device.getmScreenWidth() > 0);
		JSONObject json = device.toJSON(null);
		assertEquals("com.mirenor.gamebox", json.getString("packageName"));
		assertEquals("GameBox", json.getString("appName"));
		assertTrue(json.getLong("currentTimeMillis") > 0);
	}

	@Test
	public void logLineGoesToTheDayFileAndTheFileOfThreeDaysBeforeIsRemoved() throws Exception {
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		Calendar before = Calendar.getInstance();
		// A log file dated three days back is created so the test can see that logging a line
		// deletes it.
		before.add(Calendar.DAY_OF_MONTH, -3);
		File ext = Environment.getExternalStorageDirectory();
		File old = new File(ext, ymd.format(before.getTime()) + "Log.txt");
		old.createNewFile();
		LogEngine.e("EngineTest", "a line");
		String today = new String(Files.readAllBytes(new File(ext, ymd.format(Calendar.getInstance().getTime()) + "Log.txt").toPath()), StandardCharsets.UTF_8);
		// The line must end the file as level, tag and message, each preceded by four spaces,
		// followed by a newline; (?s) lets .* span the earlier lines.
		assertTrue(today.matches("(?s).*    e    EngineTest    a line\n"));
		assertFalse(old.exists());
	}

	@Test
	public void desRoundTripUnderTheKey() {
		// Both keys are eight characters long, the size of a DES key; decoding under the other key
		// must not give the plain text back.
		DesEngine.initKEY("k3y-49ab");
		String secret = DesEngine.DesEnCode("盒子 box 326");
		assertNotEquals("盒子 box 326", secret);
		assertEquals("盒子 box 326", DesEngine.DesDecode(secret));
		DesEngine.initKEY("other-ky");
		assertNotEquals("盒子 box 326", DesEngine.DesDecode(secret));
	}

	@Test
	public void urlNamesAndSigns() {
		// The query string is dropped: the name stops before '?', and the extension is taken from
		// that name.
		assertEquals("game.apk", UrlEngine.getFileNameFromUrl("http://h.example/dl/game.apk?v=2"));
		assertEquals("apk", UrlEngine.getFileExFromUrl("http://h.example/dl/game.apk?v=2"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtils.getMD5Str("abc"));

		HashMap<String, String> p = new HashMap<>();
		p.put("b", "2");
		p.put("appId", "326");
		// The expected sign is the MD5 of the appId value, then the b value, then a key string
		// that depends on appId. buildRequestParams must end with sign= followed by that same
		// digest.
		assertEquals(SecurityUtils.getMD5Str("3262YOUR_APP_326_KEY"), UrlEngine.getSignString(p));
		assertEquals(SecurityUtils.getMD5Str("3262YOUR_APP_326_KEY"), UrlEngine.buildRequestParams(p).toString().replaceAll(".*sign=", ""));
		p.put("appId", "656");
		// Changing appId to 656 changes both the leading value and the key string inside the
		// digest.
		assertEquals(SecurityUtils.getMD5Str("6562YOUR_APP_656_KEY"), UrlEngine.getSignString(p));

		p.put("cardType", "9");
		// For payment another key string is used, and the cardType value does not appear in the
		// digested text.
		assertEquals(SecurityUtils.getMD5Str("6562YOUR_APP_KEY_PAY"), UrlEngine.getSignStringForPay(p));
	}

	@Test
	public void packagesAreCheckedFoundNamedStartedAndInstalled() {
		// The package name is accepted inside brackets with or without quotes; text without
		// brackets gives null.
		assertEquals("com.a.b", PkgUtils.checkPKG("[\"com.a.b\"]"));
		assertEquals("com.a.b", PkgUtils.checkPKG("[com.a.b]"));
		assertNull(PkgUtils.checkPKG("78655"));

		assertTrue(PkgUtils.isAppInstalled("com.mirenor.gamebox"));
		assertFalse(PkgUtils.isAppInstalled("com.not.there"));
		assertEquals("GameBox", PkgUtils.getAppNameByPkg("com.mirenor.gamebox"));
		assertEquals(1, PkgUtils.getVersionCode());

		assertTrue(PkgUtils.startAppByPkg("com.mirenor.gamebox"));
		assertEquals("com.mirenor.gamebox.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(PkgUtils.startAppByPkg("com.not.there"));

		File apk = new File(Environment.getExternalStorageDirectory(), "49app/game.apk");
		assertTrue(PkgUtils.installApk(apk));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The APK reaches the installer as a FileProvider content URI under the external root,
		// with read permission granted.
		assertEquals(Uri.parse("content://com.mirenor.gamebox.fileprovider/external/49app/game.apk"), install.getData());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void localBroadcastIsReceivedByTheSubclass() {
		final List<String> received = new ArrayList<>();
		LocalBroadcastEngine engine = new LocalBroadcastEngine() {
			@Override
			protected IntentFilter addAction(IntentFilter intentFilter) {
				intentFilter.addAction("box.ping");
				return intentFilter;
			}

			@Override
			protected void onReceiveIntent(Intent intent) {
				received.add(intent.getAction());
			}
		};
		// Sending before registering reports false; registering twice must still deliver only
		// once.
		assertFalse(engine.sendLocalBroadcast(new Intent("box.ping")));
		engine.registerLocalReceiver();
		engine.registerLocalReceiver();
		assertTrue(engine.sendLocalBroadcast(new Intent("box.ping")));
		assertFalse(engine.sendLocalBroadcast(new Intent("box.other")));
		// Delivery happens on the main looper, so the looper is idled before checking that only
		// box.ping arrived, and only once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[box.ping]", received.toString());
		engine.unregisterLocalReceiver();
		assertFalse(engine.sendLocalBroadcast(new Intent("box.ping")));
	}

	private final List<String> results = new ArrayList<>();

	private void waitForResult() throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps (about 5 seconds), idling the main looper so the
		// posted callback can run.
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void httpGetAndPostReachTheServerAndFailuresCarryThePrefix() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
		HashMap<String, String> p = new HashMap<>();
		p.put("n", "盒 1");
		HttpEngineCallback callback = (tag, suc, data) -> results.add(tag + " " + suc + " " + data);
		try {
			HttpURLConnectionEngine.Danlimoshi().startGet(7, url, p, callback);
			waitForResult();
			// The echo reply is method, raw query and body separated by spaces; a GET has an empty
			// body, hence the trailing space.
			assertEquals("7 true GET n=%E7%9B%92+1 ", results.remove(0));
			HttpURLConnectionEngine.Danlimoshi().startPost(8, url, p, callback);
			waitForResult();
			// For POST the URL has no query, so it prints as null, and the form body follows.
			assertEquals("8 true POST null n=%E7%9B%92+1", results.remove(0));
		} finally {
			server.stop(0);
		}

		// Binding and then closing a socket leaves a port with nothing listening, so the
		// connection fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		HttpURLConnectionEngine.Danlimoshi().startGet(9, "http://127.0.0.1:" + closed.getLocalPort() + "/", p, callback);
		waitForResult();
		// The failure reaches the callback with success false and data that starts with the error
		// prefix.
		assertTrue(results.get(0).startsWith("9 false <@[ERR]@>"));
	}
}
