// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

/** One API operation: computes the whole reply (see {@link Reply}) from the request and the state. */
public interface Endpoint {
	Object handle(Req r) throws Exception;
}
