/*
 * Stand-in for the campus server the app talks to (HttpHelper.HEAD_URL). A small working server
 * on the JDK's com.sun.net.httpserver: "/sid/<name>Service/vid/<method>" is answered by the public
 * static method <method>(Req) of class stubserver.<Name>Service, which returns the reply body;
 * other paths serve the files under data/files ("files/apps/<dir>.zip" is data/apps/<dir> zipped
 * on the fly). Its state (data/*.json, loaded by reset()) is kept and changed for the run.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

	private static final Pattern SERVICE = Pattern.compile("/sid/(\\w+)Service/vid/(\\w+)");
	private static final Pattern ZIP = Pattern.compile("apps/([^/]+)\\.zip");

	private static HttpServer sServer;
	private static String sBaseUrl;
	/** data/<name>.json -> 其内容（JSONObject或JSONArray） */
	private static final Map<String, Object> sStates = new HashMap<String, Object>();
	/** 会话id -> 用户名 */
	static final Map<String, String> sSessions = new HashMap<String, String>();
	/** 运行中保存的文件（如上传），路径 -> 内容 */
	private static final Map<String, byte[]> sFiles = new HashMap<String, byte[]>();

	/** Starts the server once per JVM on a free loopback port; returns its base URL (ends in "/"). */
	public static synchronized String start() {
		if (sBaseUrl == null) {
			try {
				reset();
				sServer = create(0);
				// 在守护线程里启动，服务器的线程随之成为守护线程，不妨碍JVM退出
				Thread starter = new Thread() {
					@Override
					public void run() {
						sServer.start();
					}
				};
				starter.setDaemon(true);
				starter.start();
				starter.join();
				sBaseUrl = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return sBaseUrl;
	}

	/** Reloads the seed state from the data folder and ends every session. */
	public static synchronized void reset() {
		sStates.clear();
		sSessions.clear();
		sFiles.clear();
		File[] files = dataDir().listFiles();
		if (files == null) {
			throw new IllegalStateException("no data folder: " + dataDir().getAbsolutePath());
		}
		for (File f : files) {
			String name = f.getName();
			if (name.endsWith(".json")) {
				try {
					String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
					sStates.put(name.substring(0, name.length() - 5),
							text.startsWith("[") ? new JSONArray(text) : new JSONObject(text));
				} catch (Exception e) {
					throw new IllegalStateException(name + ": " + e.getMessage(), e);
				}
			}
		}
	}

	/** The live state loaded from data/<name>.json (a JSONObject or JSONArray). */
	@SuppressWarnings("unchecked")
	public static synchronized <T> T state(String name) {
		return (T) sStates.get(name);
	}

	/** Keeps a file for the run, served at path (e.g. "files/upload/1.png"). */
	public static synchronized void putFile(String path, byte[] data) {
		sFiles.put(path, data);
	}

	/** Runs the server alone: java stubserver.StubServer [port] (default 8080). */
	public static void main(String[] args) throws IOException {
		reset();
		sServer = create(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		sServer.start();
		sBaseUrl = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
		System.out.println(sBaseUrl);
	}

	/** Digits of a time stamp as a number ("2013-09-02 08:00:00" -> 20130902080000); 0 if none. */
	static long stamp(String time) {
		String digits = time == null ? "" : time.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	private static File dataDir() {
		return new File(System.getProperty("stubserver.data", "stubs/server/data"));
	}

	private static HttpServer create(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
				}
			}
		});
		return server;
	}

	private static void serve(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		Matcher m = SERVICE.matcher(path);
		if (m.matches()) {
			Req req = new Req(exchange);
			String body = call(Character.toUpperCase(m.group(1).charAt(0)) + m.group(1).substring(1) + "Service",
					m.group(2), req);
			if (body == null) {
				send(exchange, 404, "text/plain", new byte[0], null);
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8), req.mSetCookie);
			}
		} else {
			byte[] data = file(path.substring(1));
			if (data == null) {
				send(exchange, 404, "text/plain", new byte[0], null);
			} else {
				send(exchange, 200, contentType(path), data, null);
			}
		}
	}

	/** The service method's reply, or null if there is no such service or method. */
	private static String call(String serviceClass, String method, Req req) throws Exception {
		Method target;
		try {
			target = Class.forName("stubserver." + serviceClass).getMethod(method, Req.class);
		} catch (ClassNotFoundException e) {
			return null;
		} catch (NoSuchMethodException e) {
			return null;
		}
		if (!Modifier.isStatic(target.getModifiers())) {
			return null;
		}
		synchronized (StubServer.class) {
			try {
				return (String) target.invoke(null, req);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof Exception) {
					throw (Exception) e.getCause();
				}
				throw e;
			}
		}
	}

	private static synchronized byte[] file(String path) throws IOException {
		if (path.contains("..")) {
			return null;
		}
		if (sFiles.containsKey(path)) {
			return sFiles.get(path);
		}
		String rel = path.startsWith("files/") ? path.substring("files/".length()) : path;
		Matcher zip = ZIP.matcher(rel);
		File dir = zip.matches() ? new File(dataDir(), "apps/" + zip.group(1)) : null;
		if (dir != null && dir.isDirectory()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(bytes);
			addToZip(out, dir, dir.getName() + "/");
			out.close();
			return bytes.toByteArray();
		}
		File f = new File(dataDir(), "files/" + rel);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	/** The folder itself first, then its files and sub-folders, in name order. */
	private static void addToZip(ZipOutputStream out, File dir, String name) throws IOException {
		out.putNextEntry(new ZipEntry(name));
		out.closeEntry();
		File[] children = dir.listFiles();
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				addToZip(out, child, name + child.getName() + "/");
			} else {
				out.putNextEntry(new ZipEntry(name + child.getName()));
				out.write(Files.readAllBytes(child.toPath()));
				out.closeEntry();
			}
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) {
			return "image/png";
		} else if (path.endsWith(".html")) {
			return "text/html; charset=UTF-8";
		} else if (path.endsWith(".zip")) {
			return "application/zip";
		} else if (path.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body, String setCookie)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (setCookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", setCookie);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
