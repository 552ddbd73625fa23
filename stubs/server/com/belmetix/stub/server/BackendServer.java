/*
 * Stand-in for the app's backend server (not the real one). The real server can't be had, so
 * this small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver and Gson) serves every
 * path unnamed.ServerApi calls, under /belmetix_ws/, and keeps its data in a Store.
 *
 * - GET  /belmetix_ws/<method>/<segment>/...  : arguments as path segments ("xx"/"null" = absent)
 * - POST /belmetix_ws/<method>                : UTF-8 JSON body, or multipart/form-data for
 *                                               register and uploadImg (single-line JSON reply)
 * - /res/upload/<name>                        : files uploaded through register and uploadImg
 * - /res/<any>.png|jpg|jpeg|gif               : a small generated one-colour PNG (seed images)
 * - /res/html/<name>.html                     : protocol, HR and download pages
 * - /belmetix/{Person|HR|Job|Company|Enterprise}/html/<id>_main.html : a page built from the object
 *
 * Seeded accounts (passwords are sent as their MD5 hex, as PasswordEncryptor.encrypt makes them):
 * ordinary user 13800000001 / 123456 (userId 100001), test@example.com / 123456 (100006);
 * HR users (userType "04") 13900000001 / hr123456 (100002), 13900000002, 13900000003, 13900000004 / hr123456.
 *
 * Use: BackendServer.start(0) in a test (0 = a free port), baseUrl(), stop(); or run main with
 * an optional port (default 8080). Seed file: system property belmetix.seed, default
 * stubs/server/seed.json from the working directory, else the class path resource /seed.json.
 */
package com.belmetix.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

	private static final String WS = "/belmetix_ws/";
	private static final Pattern PAGE = Pattern.compile("/belmetix/(Person|HR|Job|Company|Enterprise)/html/([^/_]+)_main\\.html");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Store store;
	private HttpServer server;
	private ExecutorService executor;
	private boolean verbose;

	private BackendServer(Store store) {
		this.store = store;
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static BackendServer start(int port) throws IOException {
		File uploads = Files.createTempDirectory("belmetix-uploads").toFile();
		Store store;
		try {
			store = Store.load(uploads);
		} catch (IOException e) {
			uploads.delete();
			throw e;
		}
		BackendServer s = new BackendServer(store);
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-backend");
			t.setDaemon(true);
			return t;
		});
		final BackendServer self = s;
		s.server.createContext("/", ex -> self.serve(ex));
		s.server.setExecutor(s.executor);
		s.server.start();
		s.store.setUrls(s.resourceUrl(), s.baseUrl());
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:port/belmetix_ws/ (ServerConfig.baseUrl form, with the trailing slash). */
	public String baseUrl() {
		return resourceUrl() + WS;
	}

	/** http://127.0.0.1:port, the resourceServerUrl that getSysInfo hands out. */
	public String resourceUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The last verification code that sendSMS or sendEmail sent to this account, or null. */
	public String sentCode(String account) {
		return store.sentCode(account);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		File[] files = store.getUploadDir().listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		store.getUploadDir().delete();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer s = start(port);
		s.verbose = true;
		final BackendServer running = s;
		Runtime.getRuntime().addShutdownHook(new Thread(() -> running.stop()));
		System.out.println("Stand-in backend server running: " + s.baseUrl());
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (verbose) {
				System.out.println(ex.getRequestMethod() + " " + path);
			}
			if (path.startsWith(WS)) {
				api(ex, path.substring(WS.length()));
			} else if (path.startsWith("/res/upload/")) {
				File f = new File(store.getUploadDir(), new File(path.substring("/res/upload/".length())).getName());
				if (f.isFile()) {
					send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.matches("(?i).*\\.(png|jpg|jpeg|gif)")) {
				// Any image path gets a generated square, whether or not such a file exists, so
				// this branch never answers 404. The square is sent as image/png even for .jpg or
				// .gif names.
				send(ex, 200, "image/png", image(path));
			} else if (PAGE.matcher(path).matches()) {
				Matcher m = PAGE.matcher(path);
				m.matches();
				Map<String, String> o = store.pageObject(m.group(1), m.group(2));
				if (o == null) {
					send(ex, 404, "text/html; charset=UTF-8", html("未找到", "<p>没有这个页面。</p>"));
				} else {
					send(ex, 200, "text/html; charset=UTF-8", objectPage(m.group(1), o));
				}
			} else if (path.startsWith("/res/html/")) {
				// Every /res/html/ path gets the same placeholder page naming the path, in place
				// of the protocol, HR or download page text.
				send(ex, 200, "text/html; charset=UTF-8", html("说明", "<p>本地替身服务的说明页面：" + esc(path) + "</p>"));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, 500, Store.fail("服务器错误：" + e));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String rest) throws IOException {
		List<String> parts = new ArrayList<String>(Arrays.asList(rest.split("/", -1)));
		String method = parts.remove(0);
		List<String> segs = new ArrayList<String>();
		for (String p : parts) {
			segs.add(URLDecoder.decode(p.replace("+", "%2B"), StandardCharsets.UTF_8));
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		JsonObject reply;
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			Map<String, String> names = new HashMap<String, String>();
			multipart(body, boundary(type), fields, files, names);
			String fileField = "register".equals(method) ? "userImg" : "file";
			if ("register".equals(method)) {
				reply = store.register(fields, names.get(fileField), files.get(fileField));
			} else if ("uploadImg".equals(method)) {
				reply = store.uploadImg(fields, names.get(fileField), files.get(fileField));
			} else {
				reply = null;
			}
		} else {
			JsonObject json = new JsonObject();
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && body.length > 0) {
				try {
					JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
					if (e.isJsonObject()) {
						json = e.getAsJsonObject();
					}
				} catch (RuntimeException e) {
					sendJson(ex, 200, Store.fail("请求格式错误"));
					return;
				}
			}
			reply = store.handle(method, segs, json);
		}
		if (reply == null) {
			sendJson(ex, 404, Store.fail("没有这个接口：" + method));
		} else {
			sendJson(ex, 200, reply);
		}
	}

	private void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
		// One line: register and uploadImg read only the first line of the reply.
		send(ex, status, "application/json; charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	// ------------------------------------------------------------------ multipart/form-data

	private static String boundary(String contentType) {
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				String b = p.substring("boundary=".length());
				return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
			}
		}
		return "";
	}

	/** Splits the body at "--boundary"; text parts go to fields, file parts to files. */
	static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files, Map<String, String> names) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLine(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd >= 0 && headerEnd < end) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
				String name = param(headers, "name");
				String fileName = param(headers, "filename");
				if (name != null) {
					if (fileName != null) {
						files.put(name, content);
						names.put(name, fileName);
					} else {
						fields.put(name, new String(content, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static String param(String headers, String key) {
		Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int skipLine(byte[] b, int i) {
		while (i < b.length && b[i] != '\n') {
			i++;
		}
		return i + 1;
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (b[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ images and pages

	/** A 64x64 one-colour PNG whose colour follows from the path. */
	private synchronized byte[] image(String path) throws IOException {
		byte[] data = images.get(path);
		if (data == null) {
			int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			data = bos.toByteArray();
			images.put(path, data);
		}
		return data;
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
				: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
	}

	private byte[] objectPage(String kind, Map<String, String> o) {
		String title = first(o, "personName", "jobName", "enterpriseName", "nickname");
		StringBuilder sb = new StringBuilder();
		String text = first(o, "storyContent", "jobDescription", "enterpriseProfile", "motto");
		if (text != null) {
			sb.append("<p>").append(esc(text)).append("</p>");
		}
		sb.append("<dl>");
		for (Map.Entry<String, String> e : o.entrySet()) {
			if (!e.getKey().endsWith("Img") && !e.getKey().endsWith("ImgUrl") && !e.getKey().endsWith("Logo")) {
				sb.append("<dt>").append(esc(e.getKey())).append("</dt><dd>").append(esc(e.getValue())).append("</dd>");
			}
		}
		sb.append("</dl>");
		return html(title == null ? kind : title, sb.toString());
	}

	private static String first(Map<String, String> o, String... keys) {
		for (String k : keys) {
			if (o.get(k) != null) {
				return o.get(k);
			}
		}
		return null;
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
