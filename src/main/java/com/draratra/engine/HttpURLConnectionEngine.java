/*
 * Runs an HTTP GET or form POST on a new background thread per request, then posts the outcome to
 * a main-thread Handler so the callback runs there. startGet puts the encoded parameters in the
 * URL and startPost sends them as the body. Both go through start(), which calls request() and
 * turns any exception, including a non-200 status, into a failure whose data is the ERR prefix
 * followed by the exception text.
 */
package com.draratra.engine;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpURLConnectionEngine {
	private static final String TAG = "HttpURLConnectionEngine";

	/**失败时返回内容的前缀*/
	private static final String ERR = "<@[ERR]@>";

	/**单例 */
	private static HttpURLConnectionEngine danlimoshi = null;

	/**
	 * Bound to the main looper, so every callback runs on the UI thread whichever thread started
	 * the request.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpURLConnectionEngine Danlimoshi() {
		if (danlimoshi == null) {
			danlimoshi = new HttpURLConnectionEngine();
		}
		return danlimoshi;
	}

	/**GET 请求，参数在URL中*/
	public void startGet(int aTag, String aUrl, HashMap<String, String> aParams, HttpEngineCallback aCallback) {
		String query = encode(aParams);
		// Adds '?', or '&' when the URL already has a query; with no parameters the URL is used
		// unchanged. Example: a URL ending in ?a=1 plus n=1 ends in ?a=1&n=1.
		start(aTag, query.length() > 0 ? aUrl + (aUrl.contains("?") ? "&" : "?") + query : aUrl, null, aCallback);
	}

	/**POST 请求，参数为表单*/
	public void startPost(int aTag, String aUrl, HashMap<String, String> aParams, HttpEngineCallback aCallback) {
		// A null params map still makes a POST, with an empty body, because encode() returns ""
		// rather than null.
		start(aTag, aUrl, encode(aParams), aCallback);
	}

	private void start(final int aTag, final String aUrl, final String aBody, final HttpEngineCallback aCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean suc = false;
				String data;
				try {
					data = request(aUrl, aBody);
					suc = true;
				} catch (Exception e) {
					LogEngine.e(TAG, "request()" + aUrl + " " + e.toString());
					data = ERR + e.toString();
				}
				final boolean fSuc = suc;
				final String fData = data;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (aCallback != null) {
							aCallback.ResultByHttpEngine(aTag, fSuc, fData);
						}
					}
				});
			}
		}).start();
	}

	private String request(String aUrl, String aBody) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(aUrl).openConnection();
		try {
			// Both connecting and reading are limited to 15 seconds; a timeout throws and becomes
			// an ERR result.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (aBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(aBody.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, is treated as a failure.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**参数编码，null 值与签名(UrlEngine)一样写作"null"*/
	private static String encode(HashMap<String, String> aParams) {
		StringBuilder sb = new StringBuilder();
		if (aParams != null) {
			for (Map.Entry<String, String> e : aParams.entrySet()) {
				try {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// String.valueOf turns a null value into the text "null", and URLEncoder
					// writes a space as '+', so "盒 1" becomes %E7%9B%92+1.
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				} catch (Exception ex) {
				}
			}
		}
		return sb.toString();
	}
}
