package shopserver;

/** One API operation: computes the whole reply (see {@link Reply}) from the request and the state. */
public interface Endpoint {
	Object handle(Req r) throws Exception;
}
