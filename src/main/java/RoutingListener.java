/**
 * Receives the answer of a RouteLoader on the event thread.
 */
public interface RoutingListener {
	void routeFound(RouteOverlay route);

	/**
	 * The server's error number for a route it could not give.
	 */
	void routingErrors(int reason);

	void routingParsingError(String message);

	void networkError();
}
