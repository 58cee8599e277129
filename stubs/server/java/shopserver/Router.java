// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps API calls to endpoints. The app's URLs are HOST/mobile/index.php?act=A&op=O (see the app's
 * util.Constant), so an API route is keyed by act and op; {@link #onPath} serves other paths
 * (by prefix), such as the images under /img/.
 */
public class Router {
	private final Map<String, Endpoint> api = new LinkedHashMap<String, Endpoint>();
	private final Map<String, Endpoint> paths = new LinkedHashMap<String, Endpoint>();

	/** Routes /mobile/index.php?act=ACT&op=OP. A second registration of the same pair fails. */
	public void on(String act, String op, Endpoint e) {
		String k = act + "/" + op;
		if (api.containsKey(k)) {
			throw new IllegalStateException("route registered twice: act=" + act + "&op=" + op);
		}
		api.put(k, e);
	}

	/** Routes every request whose path starts with prefix (e.g. "/img/"). */
	public void onPath(String prefix, Endpoint e) {
		paths.put(prefix, e);
	}

	Endpoint find(String path, String act, String op) {
		if (act != null && op != null) {
			Endpoint e = api.get(act + "/" + op);
			if (e != null) {
				return e;
			}
		}
		for (Map.Entry<String, Endpoint> p : paths.entrySet()) {
			if (path.startsWith(p.getKey())) {
				return p.getValue();
			}
		}
		return null;
	}

	boolean has(String act, String op) {
		return api.containsKey(act + "/" + op);
	}
}
