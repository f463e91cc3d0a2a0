/*
 * Stand-in for every http://...example host the MIDlet calls, which can't be had here: the tile
 * server (map961.zeta.example), search and route KML (maps.zeta.example, maps.example,
 * routes.example, maps.northwind.example), POI submit, thumbnails and traffic reports
 * (maps.example), the update check (www.zeta.example), the invite page (jawal.zeta.example) and the
 * map licence check (license.zeta.example, which always refuses). Every answer is computed from
 * the request and from the data file (stubs/server/pois.txt) plus what earlier requests stored.
 *
 * The emulator reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>),
 * so the request line carries the absolute URL; it dispatches on host and path. Each request is
 * logged on one line: method host path query.
 *
 * Usage (from the project root; JDK 17 only):
 *   javac -d target/stub-server stubs/server/StubServer.java
 *   java -cp target/stub-server StubServer [port] [key=value ...]
 * port: default 18080. Keys (defaults in brackets):
 *   latest=<version> [138]  min=<version> [138]  url=<download URL> [http://www.zeta.example/app/amap-k.jad]
 *   home=<city of the data file, e.g. Beirut-LB> [none]  data=<data file> [stubs/server/pois.txt]
 *   run=<folder for stored things> [system property stub.run, else run]
 *
 * Answers:
 *   GET  map961.zeta.example/cgi-bin/ts?lang=2m_en|2m_ar|2r64j&z=<scale>&t=x,y[,x,y...]
 *        per tile a 4-byte big-endian length and a 64x64 PNG (colour by lang, grid edge, x, y and
 *        the lon/lat of its top-left corner, the cities inside it)
 *   GET  <kml host>/kml/?qo&tt&f&w&h&zoom&lang&lat&lon&q&m&n   search KML (places in the view box)
 *   GET  <kml host>/kml/?lang&graph&start=lat,lon&end=lat,lon   route KML, or error 1 (a point
 *        outside every city's area), 2 (start and end in different cities), 3 (start equals end)
 *   GET  www.zeta.example/app/update.php?app&v[&get_id=1|&id]   new id | 1*url* | url* | name#lat#lon# | 0
 *   POST maps.example/ajax/add-poi?email&desc&title&lat&lon&zoom&mobile&status&address&phone
 *        (optional multipart part "image")                      new image id | noImage
 *   GET  maps.example/image/poi-thumb/id/<n>                    stored image (scaled) or shipped thumbnail
 *   GET  maps.example/ajax/save-mobile-traffic/?userId&lat&lon&speed   OK
 *   GET  jawal.zeta.example/maps.php?lang=en|ar                 invite text with the download URL
 *   GET  license.zeta.example/check?key&vendor&name              "REFUSED ..." (InitTask takes only "OK")
 * Stored in the run folder: ids.txt, seen.txt, pois.txt, img/<id>, traffic.txt, *.counter.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer {
	/** MAP.SCALES: the search's zoom indexes it, the tiles' z is one of its values. */
	static final int[] SCALES = {35000000, 25000000, 15000000, 10000000, 5000000, 3000000, 1000000,
		500000, 250000, 100000, 50000, 25000, 15000, 10000, 6000, 3000};
	/** Pixels per degree = PPD_SCALE / scale (ScaledLevelSet). */
	static final double PPD_SCALE = 72 * 4374754.0;
	/** Street spacing of the routing grid and half size of a city's area, in degrees. */
	static final double GRID = 0.002, AREA = 0.3;
	static final String TEXT = "text/plain; charset=utf-8", KML = "application/vnd.google-earth.kml+xml; charset=utf-8";
	static final String KML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>\n";
	static final String KML_TAIL = "</Document></kml>\n";
	static final String[] KML_HOSTS = {"maps.zeta.example", "maps.example", "routes.example", "maps.northwind.example"};
	static final Map<String, String> cfg = new HashMap<>();
	/** city|name|Arabic name|lat|lon and poi|category|lat|lon|name en|name ar|address en|address ar|phone|desc en|desc ar|thumb. */
	static final List<String[]> cities = new ArrayList<>(), pois = new CopyOnWriteArrayList<>();
	static Path run;

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		cfg.put("port", "18080");
		cfg.put("latest", "138");
		cfg.put("min", "138");
		cfg.put("url", "http://www.zeta.example/app/amap-k.jad");
		cfg.put("data", "stubs/server/pois.txt");
		cfg.put("run", System.getProperty("stub.run", "run"));
		for (String a : args) {
			int i = a.indexOf('=');
			cfg.put(i < 0 ? "port" : a.substring(0, i), a.substring(i + 1));
		}
		run = Paths.get(cfg.get("run"));
		Files.createDirectories(run.resolve("img"));
		load(Paths.get(cfg.get("data")));
		load(run.resolve("pois.txt"));
		int port = Integer.parseInt(cfg.get("port"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("StubServer on 127.0.0.1:" + port + ", " + cities.size() + " cities, " + pois.size()
				+ " places, run folder " + run.toAbsolutePath() + ", settings " + cfg);
	}

	/** Reads city lines and public poi lines; private POIs stay stored but are never searched. */
	static void load(Path file) throws IOException {
		if (!Files.exists(file)) {
			return;
		}
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("city")) {
				cities.add(f);
			} else if (f[0].equals("poi")) {
				pois.add(f);
			}
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		URI u = ex.getRequestURI();
		String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = u.getRawPath(), query = u.getRawQuery() == null ? "" : u.getRawQuery();
		System.out.println(ex.getRequestMethod() + " " + host + " " + path + " " + query);
		Map<String, String> q = params(query);
		try {
			if (at(host, "map961.zeta.example") && path.equals("/cgi-bin/ts")) {
				reply(ex, 200, "application/octet-stream", tiles(q));
			} else if (at(host, KML_HOSTS) && path.equals("/kml/")) {
				reply(ex, 200, KML, utf8(q.containsKey("start") ? route(q) : search(q)));
			} else if (at(host, "maps.example") && path.startsWith("/image/poi-thumb/id/")) {
				byte[] image = thumb(path.substring(path.lastIndexOf('/') + 1));
				reply(ex, image == null ? 404 : 200, image == null ? TEXT : "image/png", image == null ? utf8("no image") : image);
			} else if (at(host, "maps.example") && path.equals("/ajax/add-poi")) {
				reply(ex, 200, TEXT, utf8(addPoi(q, ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"))));
			} else if (at(host, "maps.example") && path.equals("/ajax/save-mobile-traffic/")) {
				store("traffic.txt", q.get("userId"), q.get("lat"), q.get("lon"), q.get("speed"));
				reply(ex, 200, TEXT, utf8("OK"));
			} else if (at(host, "www.zeta.example") && path.equals("/app/update.php")) {
				reply(ex, 200, TEXT, utf8(update(q)));
			} else if (at(host, "jawal.zeta.example") && path.equals("/maps.php")) {
				reply(ex, 200, TEXT, utf8(("ar".equals(q.get("lang")) ? "حمّل الخريطة: " : "Get the map: ") + cfg.get("url")));
			} else if (at(host, "license.zeta.example") && path.equals("/check")) {
				reply(ex, 200, TEXT, utf8("REFUSED key " + q.get("key") + " for " + q.get("vendor") + "/" + q.get("name")));
			} else {
				reply(ex, 404, TEXT, utf8("unknown " + host + path));
			}
		} catch (Exception e) {
			System.out.println("  failed: " + e);
			reply(ex, 500, TEXT, utf8(String.valueOf(e)));
		}
	}

	static boolean at(String host, String... hosts) {
		return Arrays.asList(hosts).contains(host);
	}

	/** Query parameters; '+' and %xx (any case) decoded as UTF-8. */
	static Map<String, String> params(String query) {
		Map<String, String> q = new HashMap<>();
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				q.put(pair.substring(0, i), decode(pair.substring(i + 1)));
			}
		}
		return q;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	// ---- tiles

	static byte[] tiles(Map<String, String> q) throws IOException {
		double scale = num(q.get("z"));
		String[] t = q.get("t").split(",");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		for (int i = 0; i + 1 < t.length; i += 2) {
			byte[] png = tile(q.get("lang"), scale, Integer.parseInt(t[i].trim()), Integer.parseInt(t[i + 1].trim()));
			data.writeInt(png.length);
			data.write(png);
		}
		return out.toByteArray();
	}

	/** Tile (x, y) covers lon [x, x+64)*360/W and lat (-y-64, -y]*180/H, W and H the rounded world size in pixels. */
	static byte[] tile(String lang, double scale, int x, int y) throws IOException {
		boolean sat = "2r64j".equals(lang);
		Color ground = sat ? new Color(0x3A5A32) : "2m_en".equals(lang) ? new Color(0xF2EFE9) : "2m_ar".equals(lang) ? new Color(0xE3EDF5) : Color.LIGHT_GRAY;
		double lonPx = 360 / Math.floor(360 * PPD_SCALE / scale + 0.5), latPx = 180 / Math.floor(180 * PPD_SCALE / scale + 0.5);
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(ground);
		g.fillRect(0, 0, 64, 64);
		g.setColor(sat ? Color.LIGHT_GRAY : Color.GRAY);
		g.drawLine(0, 0, 63, 0);
		g.drawLine(0, 0, 0, 63);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
		g.setColor(sat ? Color.WHITE : Color.DARK_GRAY);
		g.drawString("x " + x, 3, 10);
		g.drawString("y " + y, 3, 20);
		g.drawString(String.format("%.3f", x * lonPx), 3, 30);
		g.drawString(String.format("%.3f", -y * latPx), 3, 40);
		g.setColor(Color.RED);
		for (String[] c : cities) {
			int px = (int) Math.round(num(c[4]) / lonPx) - x, py = (int) Math.round(-num(c[3]) / latPx) - y;
			if (px >= 0 && px < 64 && py >= 0 && py < 64) {
				g.fillOval(px - 2, py - 2, 5, 5);
				g.drawString(c[1], px + 4, py + 4);
			}
		}
		g.dispose();
		return png(img);
	}

	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- search

	static String search(Map<String, String> q) {
		boolean ar = "ar".equals(q.get("lang"));
		double lat = num(q.get("lat")), lon = num(q.get("lon"));
		int zoom = (int) Math.max(0, Math.min(SCALES.length - 1, num(q.get("zoom"))));
		double ppd = PPD_SCALE / SCALES[zoom], halfLon = num(q.get("w")) / 2 / ppd, halfLat = num(q.get("h")) / 2 / ppd;
		String[] f = q.getOrDefault("f", "").split(",");
		List<String> categories = new ArrayList<>();
		for (int i = 1; i < f.length; i++) {
			categories.add(f[i].trim().toLowerCase());
		}
		for (String t : q.getOrDefault("tt", "").split(",")) {
			if (!t.isEmpty() && !t.equals("generic3") && !t.startsWith("rdesc")) {
				System.out.println("  unknown tt token " + t);
			}
		}
		String text = q.getOrDefault("q", ".").toLowerCase();
		List<String[]> hits = new ArrayList<>();
		for (String[] p : pois) {
			boolean event = p[1].equals("Events");
			boolean inView = Math.abs(num(p[2]) - lat) <= halfLat && Math.abs(num(p[3]) - lon) <= halfLon;
			boolean kind = categories.isEmpty() ? !(f[0].equals("mappoi") && event || f[0].equals("eventsPoi") && !event)
					: categories.contains(p[1].toLowerCase());
			boolean word = text.equals(".") || String.join("\n", p[4], p[5], p[6], p[7]).toLowerCase().contains(text);
			if (inView && kind && word) {
				hits.add(p);
			}
		}
		hits.sort(Comparator.comparingDouble(p -> metres(lat, lon, num(p[2]), num(p[3]))));
		int from = (int) Math.min(hits.size(), Math.max(0, num(q.get("qo"))));
		int to = (int) Math.min(hits.size(), from + (q.containsKey("n") ? num(q.get("n")) : 10));
		StringBuilder kml = new StringBuilder(KML_HEAD);
		for (String[] p : hits.subList(from, to)) {
			String desc = p[ar ? 10 : 9] + (p[11].isEmpty() ? "" : "*#*" + p[11] + "*#*");
			kml.append(" <Placemark><name>").append(xml(p[ar ? 5 : 4])).append("</name>");
			kml.append(desc.isEmpty() ? "" : "<description>" + xml(desc) + "</description>");
			kml.append(p[ar ? 7 : 6].isEmpty() ? "" : "<address>" + xml(p[ar ? 7 : 6]) + "</address>");
			kml.append(p[8].isEmpty() ? "" : "<phoneNumber>" + xml(p[8]) + "</phoneNumber>");
			kml.append("<Point><coordinates>").append(p[3]).append(',').append(p[2]).append("</coordinates></Point></Placemark>\n");
		}
		return kml.append(KML_TAIL).toString();
	}

	// ---- route

	/** An L on the street grid: east/west along the start's latitude, then north/south along the end's longitude. */
	static String route(Map<String, String> q) {
		boolean ar = "ar".equals(q.get("lang"));
		double[] s = latLon(q.get("start")), e = latLon(q.get("end"));
		String[] city = city(s), endCity = city(e);
		if (city == null || endCity == null) {
			return routeError(1);
		}
		if (city != endCity) {
			return routeError(2);
		}
		if (metres(s[0], s[1], e[0], e[1]) < 1) {
			return routeError(3);
		}
		double[][] path = {s, {s[0], e[1]}, e};
		StringBuilder kml = new StringBuilder(KML_HEAD), line = new StringBuilder();
		double before = Double.NaN;
		for (int i = 0; i < 2; i++) {
			double[] a = path[i], b = path[i + 1];
			double m = metres(a[0], a[1], b[0], b[1]);
			if (m < 1) {
				continue;
			}
			boolean eastWest = i == 0;
			double bearing = eastWest ? (b[1] > a[1] ? 90 : 270) : (b[0] > a[0] ? 0 : 180);
			long number = 100 + Math.round(eastWest ? (a[0] - num(city[3])) / GRID : (a[1] - num(city[4])) / GRID);
			String street = eastWest ? (ar ? "شارع " : "Street ") + number : (ar ? "جادة " : "Avenue ") + number;
			int sign = Double.isNaN(before) ? 0 : turn(bearing - before);
			// The first step is two icons (MapView.DirectionPanel row 0): go straight, then the
			// turn at its end (straight again when no step follows); later steps are icon and street.
			int next = i == 0 && metres(path[1][0], path[1][1], e[0], e[1]) >= 1 ? turn((e[0] > s[0] ? 0 : 180) - bearing) : 0;
			kml.append(" <Placemark><name>[T").append(sign).append("]*").append(Double.isNaN(before) ? "[T" + next + "]" : xml(street)).append("*</name>");
			kml.append("<Point><coordinates>").append(a[1]).append(',').append(a[0]).append("</coordinates></Point>");
			kml.append("<ExtendedData><Data name=\"distance\"><value>").append(m >= 1000 ? Math.round(m / 100) / 10f : (float) Math.round(m));
			kml.append("</value></Data><Data name=\"unit\"><value>").append(m >= 1000 ? "km" : "m").append("</value></Data></ExtendedData></Placemark>\n");
			line.append(line.length() == 0 ? a[1] + "," + a[0] : "").append(' ').append(b[1]).append(',').append(b[0]);
			before = bearing;
		}
		if ("1".equals(q.get("graph"))) {
			kml.append(" <Placemark><name>route</name><LineString><coordinates>").append(line.toString().trim()).append("</coordinates></LineString></Placemark>\n");
		}
		return kml.append(KML_TAIL).toString();
	}

	/** The HelpMenu sign for a bearing change (right positive): T0 straight, T1-T3 right, T4 U-turn, T5-T7 left. */
	static int turn(double change) {
		double d = ((change % 360) + 540) % 360 - 180, a = Math.abs(d);
		if (a < 20) {
			return 0;
		}
		if (a > 170) {
			return 4;
		}
		int side = a < 45 ? 1 : a < 135 ? 2 : 3;
		return d > 0 ? side : 8 - side;
	}

	static String routeError(int n) {
		return KML_HEAD + "<ExtendedData><Data name=\"error\"><value>" + n + "</value></Data></ExtendedData>\n" + KML_TAIL;
	}

	/** The city whose area holds the point, or null. */
	static String[] city(double[] p) {
		for (String[] c : cities) {
			if (Math.abs(num(c[3]) - p[0]) <= AREA && Math.abs(num(c[4]) - p[1]) <= AREA) {
				return c;
			}
		}
		return null;
	}

	static double[] latLon(String s) {
		String[] f = String.valueOf(s).split(",");
		return new double[] {num(f[0]), f.length > 1 ? num(f[1]) : Double.NaN};
	}

	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// ---- update check, POI submit, thumbnails

	static String update(Map<String, String> q) throws IOException {
		if ("1".equals(q.get("get_id"))) {
			String id = "m" + next("id");
			store("ids.txt", id, q.get("app"), q.get("v"));
			return id;
		}
		store("seen.txt", q.get("id"), q.get("app"), q.get("v"));
		double v = num(q.get("v"));
		if (v < num(cfg.get("min"))) {
			return "1*" + cfg.get("url") + "*";
		}
		if (v < num(cfg.get("latest"))) {
			return cfg.get("url") + "*";
		}
		for (String[] c : cities) {
			if (c[1].equals(cfg.get("home"))) {
				return c[1] + "#" + c[3] + "#" + c[4] + "#";
			}
		}
		return "0";
	}

	static String addPoi(Map<String, String> q, byte[] body, String type) throws IOException {
		byte[] image = part(body, type, "image");
		String id = "";
		if (image != null && image.length > 0) {
			id = String.valueOf(next("image"));
			Files.write(run.resolve("img").resolve(id), image);
		}
		String title = q.getOrDefault("title", ""), address = q.getOrDefault("address", ""), desc = q.getOrDefault("desc", "");
		String[] p = {"public".equals(q.get("status")) ? "poi" : "private", "", q.get("lat"), q.get("lon"), title, title,
			address, address, q.getOrDefault("phone", ""), desc, desc, id, q.getOrDefault("email", ""), q.getOrDefault("zoom", "")};
		for (int i = 0; i < p.length; i++) {
			p[i] = String.valueOf(p[i]).replaceAll("[|\r\n]", " ");
		}
		Files.writeString(run.resolve("pois.txt"), String.join("|", p) + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		if (p[0].equals("poi")) {
			pois.add(p);
		}
		return id.isEmpty() ? "noImage" : id;
	}

	/** The body of the multipart part with the given name, or null. */
	static byte[] part(byte[] body, String type, String name) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(type));
		if (!m.find()) {
			return null;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + m.group(1).trim();
		for (int at = text.indexOf(delimiter); at >= 0; ) {
			int end = text.indexOf("\r\n" + delimiter, at + delimiter.length()), head = text.indexOf("\r\n\r\n", at);
			if (end < 0) {
				break;
			}
			if (head >= 0 && head < end && text.substring(at, head).contains("name=\"" + name + "\"")) {
				return Arrays.copyOfRange(body, head + 4, end);
			}
			at = end + 2;
		}
		return null;
	}

	/** A stored image scaled to fit 96x96 as PNG (as sent if unreadable), else a shipped POI's thumbnail drawn from its data. */
	static byte[] thumb(String id) throws IOException {
		Path file = run.resolve("img").resolve(id.replaceAll("[^0-9]", "x"));
		if (Files.exists(file)) {
			BufferedImage img = ImageIO.read(file.toFile());
			if (img == null) {
				return Files.readAllBytes(file);
			}
			double f = Math.min(1, 96.0 / Math.max(img.getWidth(), img.getHeight()));
			int w = Math.max(1, (int) (img.getWidth() * f)), h = Math.max(1, (int) (img.getHeight() * f));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			return png(small);
		}
		for (String[] p : pois) {
			if (p[11].equals(id) && !p[1].isEmpty()) {
				BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.getHSBColor((p[1].hashCode() & 0xff) / 255f, 0.35f, 0.95f));
				g.fillRect(0, 0, 80, 60);
				g.setColor(Color.DARK_GRAY);
				g.drawRect(0, 0, 79, 59);
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 10));
				g.drawString(p[1], 4, 14);
				String[] words = p[4].split(" ");
				for (int i = 0; i < words.length && i < 3; i++) {
					g.drawString(words[i], 4, 30 + 12 * i);
				}
				g.dispose();
				return png(img);
			}
		}
		return null;
	}

	// ---- small helpers

	/** Appends one line (time and fields) to a file of the run folder. */
	static synchronized void store(String file, String... fields) throws IOException {
		Files.writeString(run.resolve(file), System.currentTimeMillis() + " " + String.join(" ", fields) + "\n",
				StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** The next number of a counter kept in the run folder, from 1001. */
	static synchronized int next(String counter) throws IOException {
		Path file = run.resolve(counter + ".counter");
		int n = Files.exists(file) ? Integer.parseInt(Files.readString(file).trim()) + 1 : 1001;
		Files.writeString(file, String.valueOf(n));
		return n;
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
