/*
 * Stand-in for the box's ad server (api.adbox.example), which can't be had here: a small working
 * server on the JDK's HttpServer for the app's two calls, GET /Box/Ad/getAdConfig and
 * POST /Box/Ad/log. It checks each request's sign as the app's UrlEngine makes it and answers
 * from adbox.properties beside it. Run: java stubs/server/adbox/AdBoxServer.java <port>
 */
package adbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class AdBoxServer {
	public static final String DATA = "stubs/server/adbox/adbox.properties";

	/** Each logged event: type, code_id, flag, udid, userId. */
	public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
	public final Properties data = new Properties();
	private final HttpServer server;

	public AdBoxServer(int port) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Box/Ad/getAdConfig", ex -> {
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			answer(ex, !signed(p) ? error() : "{\"Code\":0,\"Data\":[{\"type\":0,\"code_id\":\"" + data.getProperty("splash.code_id")
					+ "\"},{\"type\":1,\"code_id\":\"" + data.getProperty("banner.code_id")
					+ "\",\"mn_top\":" + data.getProperty("banner.mn_top") + "}]}");
		});
		server.createContext("/Box/Ad/log", ex -> {
			Map<String, String> p = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (!"POST".equals(ex.getRequestMethod()) || !signed(p)) {
				answer(ex, error());
				return;
			}
			Map<String, String> event = new TreeMap<>();
			for (String key : new String[] {"type", "code_id", "flag", "udid", "userId"}) {
				event.put(key, p.get(key));
			}
			events.add(event);
			System.out.println("AdBoxServer] log " + event);
			answer(ex, "{\"Code\":0}");
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private boolean signed(Map<String, String> p) {
		String sign = p.remove("sign");
		StringBuilder text = new StringBuilder();
		for (String value : p.values()) {
			text.append(value);
		}
		text.append(data.getProperty("656".equals(p.get("appId")) ? "key.656" : "key.326"));
		return sign != null && sign.equals(md5(text.toString()));
	}

	private static String error() {
		return "{\"Code\":1,\"Msg\":\"sign error\"}";
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> p = new TreeMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		AdBoxServer server = new AdBoxServer(Integer.parseInt(args[0]));
		System.out.println("AdBoxServer] listening on 127.0.0.1:" + server.port());
	}
}
