// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the shop's HTTP API (an outside server that can't be had here; not part of the
 * app): plain JDK HTTP on 127.0.0.1, state in memory ({@link Db}) seeded from
 * stubs/server/seed/*.json.
 *
 * Routes: every class of package shopserver whose name ends in "Api" and that has
 * {@code public static void register(Router r)} is registered at start (in name order).
 * Images: GET /img/NAME.png answers a small solid PNG whose colour depends on NAME.
 *
 * Tests: {@code String host = ShopServer.start();} (once per JVM; later calls return the same URL),
 * {@code ShopServer.reset()} (state back to the seed), {@code ShopServer.db()} (read or change the
 * state), {@code ShopServer.stop()}.
 */
public class ShopServer {
	private static HttpServer server;
	private static ExecutorService executor;
	private static volatile Db db;
	private static Router router;
	private static String base;
	private static File seedDir;
	private static final Object LOCK = new Object();

	/** Starts on a free loopback port (if not running yet) and returns "http://127.0.0.1:PORT". */
	public static synchronized String start() {
		return start(0);
	}

	/** Starts on the given port (0 = any free one), unless already running; returns the base URL. */
	public static synchronized String start(int port) {
		if (server != null) {
			return base;
		}
		HttpServer s = null;
		try {
			s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			base = "http://127.0.0.1:" + s.getAddress().getPort();
			seedDir = findSeedDir();
			Router r = new Router();
			r.onPath("/img/", new Endpoint() {
				public Object handle(Req q) {
					String name = q.path.substring(q.path.lastIndexOf('/') + 1);
					return Reply.raw(200, "image/png", Png.solid(Png.colourOf(name), 16));
				}
			});
			for (Class<?> c : routeClasses()) {
				Method m = c.getMethod("register", Router.class);
				m.invoke(null, r);
			}
			router = r;
			db = new Db(base, seedDir);
			s.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					serve(ex);
				}
			});
			executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable run) {
					Thread t = new Thread(run, "shop-server");
					t.setDaemon(true);
					return t;
				}
			});
			s.setExecutor(executor);
			s.start();
			server = s;
			return base;
		} catch (Exception e) {
			if (s != null) {
				s.stop(0);
			}
			if (executor != null) {
				executor.shutdownNow();
				executor = null;
			}
			throw new IllegalStateException("shop server did not start: " + e, e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	/** Puts the whole state back to the seed (members, keys, SMS, addresses, favourites...). */
	public static void reset() {
		synchronized (LOCK) {
			try {
				db = new Db(base, seedDir);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The state, for tests to read or change. */
	public static Db db() {
		return db;
	}

	/** "http://127.0.0.1:PORT", or null before start. */
	public static String base() {
		return base;
	}

	/** Runs the server alone: optional arg = port. Prints the base URL. */
	public static void main(String[] args) throws Exception {
		String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("shop server at " + url);
		Thread.currentThread().join();
	}

	// ---- serving ----

	private static void serve(HttpExchange ex) throws IOException {
		Object result;
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		String what = ex.getRequestMethod() + " " + ex.getRequestURI();
		try {
			synchronized (LOCK) {
				Db d = db;
				synchronized (d) {
					Req r = new Req(ex, d);
					Endpoint e = router.find(r.path, r.act, r.op);
					if (e == null) {
						System.err.println("shop server: no route for " + what);
						status = 404;
						result = Reply.error(404, "no such api: act=" + r.act + "&op=" + r.op);
					} else {
						try {
							result = e.handle(r);
						} catch (ApiError err) {
							result = Reply.error(err.code, err.getMessage());
						}
					}
					if (Boolean.getBoolean("shop.server.log")) {
						System.err.println("shop server: " + what + " " + r.params + " -> "
								+ (result instanceof Reply ? "(raw)" : JSON.toJSONString(result)));
					}
				}
			}
		} catch (Throwable t) {
			System.err.println("shop server: failed on " + what);
			t.printStackTrace();
			status = 500;
			result = Reply.error(500, String.valueOf(t));
		}
		if (result instanceof Reply) {
			Reply raw = (Reply) result;
			status = raw.status;
			type = raw.contentType;
			body = raw.body;
		} else {
			body = Reply.bytes(result);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- set-up ----

	/** System property shop.seed.dir, else stubs/server/seed under the working folder or a parent. */
	private static File findSeedDir() {
		String p = System.getProperty("shop.seed.dir");
		if (p != null) {
			return new File(p);
		}
		File dir = new File("").getAbsoluteFile();
		while (dir != null) {
			File f = new File(dir, "stubs/server/seed");
			if (f.isDirectory()) {
				return f;
			}
			dir = dir.getParentFile();
		}
		return new File("stubs/server/seed");
	}

	/** The classes shopserver.*Api that have a static register(Router), in name order. */
	static List<Class<?>> routeClasses() throws IOException, URISyntaxException, ClassNotFoundException {
		List<String> names = new ArrayList<String>();
		URL here = ShopServer.class.getResource("ShopServer.class");
		if ("jar".equals(here.getProtocol())) {
			JarFile jar = ((JarURLConnection) here.openConnection()).getJarFile();
			Enumeration<JarEntry> en = jar.entries();
			while (en.hasMoreElements()) {
				String n = en.nextElement().getName();
				if (n.startsWith("shopserver/") && n.indexOf('/', 11) < 0) {
					names.add(n.substring(11));
				}
			}
		} else {
			String[] list = new File(here.toURI()).getParentFile().list();
			if (list != null) {
				Collections.addAll(names, list);
			}
		}
		Collections.sort(names);
		List<Class<?>> out = new ArrayList<Class<?>>();
		for (String n : names) {
			if (n.endsWith("Api.class") && n.indexOf('$') < 0) {
				Class<?> c = Class.forName("shopserver." + n.substring(0, n.length() - 6));
				try {
					Method m = c.getMethod("register", Router.class);
					if (Modifier.isStatic(m.getModifiers())) {
						out.add(c);
					}
				} catch (NoSuchMethodException e) {
					// not a route file
				}
			}
		}
		return out;
	}
}
