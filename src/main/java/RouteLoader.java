import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches a route as KML on a worker thread and hands the outcome to the listener on the
 * event thread.
 */
public final class RouteLoader {
	private final RoutingListener listener;

	private final String url;

	/**
	 * langAndFlags is the lang value and what follows it in the query, e.g. "en&graph=1".
	 */
	public RouteLoader(RoutingListener listener, String baseUrl, String langAndFlags, GeoPoint3 start, GeoPoint3 end) {
		this.listener = listener;
		this.url = baseUrl + "?lang=" + langAndFlags + "&start=" + start.latitude + "," + start.longitude
				+ "&end=" + end.latitude + "," + end.longitude;
	}

	public void load() {
		new Thread(new Runnable() {
			public void run() {
				final Object answer = fetch();
				Platform.getInstance().invokeLater(new Runnable() {
					public void run() {
						if (answer instanceof RouteOverlay) {
							listener.routeFound((RouteOverlay) answer);
						} else if (answer instanceof Integer) {
							listener.routingErrors(((Integer) answer).intValue());
						} else if (answer instanceof String) {
							listener.routingParsingError((String) answer);
						} else {
							listener.networkError();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The RouteOverlay; the server's error number as an Integer; a String saying why the
	 * answer could not be read; or null after an I/O error or an HTTP status other than 200.
	 */
	private Object fetch() {
		HttpConnection c = null;
		try {
			c = (HttpConnection) Connector.open(url);
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			Vector kml = SearchRequest.readKml(c.openInputStream());
			String error = (String) ((Hashtable) kml.elementAt(0)).get("error");
			if (error != null) {
				return Integer.valueOf(error.trim());
			}
			Vector steps = new Vector();
			Polyline path = null;
			for (int i = 1; i < kml.size(); i++) {
				Hashtable p = (Hashtable) kml.elementAt(i);
				if (p.get("LineString") != null) {
					path = new Polyline(SearchRequest.toPoints((String) p.get("LineString")));
				} else {
					RouteStep step = new RouteStep();
					step.instruction = (String) p.get("name");
					step.point = SearchRequest.toPoints((String) p.get("Point"))[0];
					step.distance = new LabeledValue(Float.parseFloat(((String) p.get("distance")).trim()), (String) p.get("unit"));
					steps.addElement(step);
				}
			}
			// callers read the first step and the line, so a route without them is unreadable
			if (steps.size() == 0 || path == null) {
				return "no steps or no line in the route";
			}
			RouteStep[] markers = new RouteStep[steps.size()];
			steps.copyInto(markers);
			return new RouteOverlay(null, path, markers);
		} catch (IOException e) {
			return null;
		} catch (Exception e) {
			return e.toString();
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
