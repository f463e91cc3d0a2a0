import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * One page of search results: a GET of the KML answer on a worker thread, handed to the
 * listener on the event thread.
 */
public final class SearchRequest {
	private final SearchListener listener;

	private final String url;

	/**
	 * ids and the flag add nothing to the request.
	 */
	public SearchRequest(SearchListener listener, String url, String lang, GeoPoint3 center,
			String encodedQuery, String mode, int[] ids, int count, boolean flag) {
		this.listener = listener;
		// the category filter in url may hold spaces, which cannot go into a request line
		this.url = (url + "&lang=" + lang + "&lat=" + center.latitude + "&lon=" + center.longitude
				+ "&q=" + encodedQuery + "&m=" + mode + "&n=" + count).replace(" ", "%20");
	}

	public void send() {
		new Thread(new Runnable() {
			public void run() {
				int code = -1;
				MenuItem[] places = null;
				try {
					HttpConnection c = (HttpConnection) Connector.open(url);
					try {
						int status = c.getResponseCode();
						if (status == HttpConnection.HTTP_OK) {
							places = toPlaces(readKml(c.openInputStream()));
						} else {
							code = status;
						}
					} finally {
						c.close();
					}
				} catch (Exception e) {
					// an I/O error or an unreadable body leaves places null
				}
				final int error = code;
				final MenuItem[] result = places;
				Platform.getInstance().invokeLater(new Runnable() {
					public void run() {
						if (result == null) {
							listener.errors(error);
						}
						listener.searchResults(result);
					}
				});
			}
		}).start();
	}

	private static MenuItem[] toPlaces(Vector kml) {
		MenuItem[] places = new MenuItem[kml.size() - 1];
		for (int i = 0; i < places.length; i++) {
			Hashtable p = (Hashtable) kml.elementAt(i + 1);
			String address = (String) p.get("address");
			places[i] = new MenuItem((String) p.get("name"), toPoints((String) p.get("Point"))[0],
					(String) p.get("description"), address == null ? "" : address, (String) p.get("phoneNumber"));
		}
		return places;
	}

	/**
	 * Reads a KML answer into a Vector of Hashtables: element 0 holds what lies outside any
	 * Placemark, then one per Placemark. Keys: the texts of name, description, address and
	 * phoneNumber; "Point" and "LineString" for their coordinates; and each
	 * &lt;Data name="k"&gt;&lt;value&gt; as k.
	 */
	static Vector readKml(InputStream in) throws Exception {
		KXmlParser parser = new KXmlParser();
		parser.setInput(in, "UTF-8");
		Vector kml = new Vector();
		Hashtable current = new Hashtable();
		kml.addElement(current);
		String geometry = null;
		String data = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if (tag.equals("Placemark")) {
				current = new Hashtable();
				kml.addElement(current);
			} else if (tag.equals("Point") || tag.equals("LineString")) {
				geometry = tag;
			} else if (tag.equals("coordinates")) {
				current.put(geometry, parser.nextText());
			} else if (tag.equals("Data")) {
				data = parser.getAttributeValue(null, "name");
			} else if (tag.equals("value")) {
				current.put(data, parser.nextText());
			} else if (tag.equals("name") || tag.equals("description") || tag.equals("address")
					|| tag.equals("phoneNumber")) {
				current.put(tag, parser.nextText());
			}
		}
		in.close();
		return kml;
	}

	/**
	 * "lon,lat[,alt]" tuples separated by white space.
	 */
	static GeoPoint3[] toPoints(String coordinates) {
		Vector points = new Vector();
		String s = coordinates + " ";
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) <= ' ') {
				if (i > start) {
					String tuple = s.substring(start, i);
					int comma = tuple.indexOf(',');
					int end = tuple.indexOf(',', comma + 1);
					points.addElement(new GeoPoint3(Double.parseDouble(tuple.substring(0, comma)),
							Double.parseDouble(tuple.substring(comma + 1, end < 0 ? tuple.length() : end))));
				}
				start = i + 1;
			}
		}
		GeoPoint3[] result = new GeoPoint3[points.size()];
		points.copyInto(result);
		return result;
	}
}
