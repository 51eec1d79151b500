// Replacement for the pages of www.timeanddate.com that RealisticDay reads, which can't be reached here: an HTTP
// server on a loopback port that computes each page when asked, from the towns file towns.txt and a clock. The
// plug-ins' unchanged http://www.timeanddate.com/... URLs reach it through the JVM's proxy settings.
package standin;

import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.tan;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TimePages {

	private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

	/** id, name, time zone, latitude, longitude, current conditions */
	private final List<String[]> towns = new ArrayList<>();
	private final Clock clock;

	/** Serves the pages on a free loopback port and points the JVM's HTTP proxy settings at it. */
	public static void startAsProxy(Clock clock) throws IOException {
		TimePages pages = new TimePages(clock);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", pages::answer);
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
	}

	public TimePages(Clock clock) throws IOException {
		this.clock = clock;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				TimePages.class.getResourceAsStream("/towns.txt"), StandardCharsets.UTF_8))) {
			in.lines().filter(line -> !line.startsWith("#")).forEach(line -> towns.add(line.split(";")));
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String page = page(exchange.getRequestURI());
		byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The page at the path and query of the request, or null where there is none. */
	public String page(URI uri) {
		String path = uri.getPath();
		if (path.equals("/worldclock/custom.html")) {
			StringBuilder page = new StringBuilder("<html><head><title>The World Clock</title></head><body><table>\n");
			for (String[] town : towns) {
				page.append("<tr><td><a href=\"/worldclock/city.html?n=" + town[0] + "\">" + town[1] + "</a></td></tr>\n");
			}
			return page + "</table></body></html>\n";
		}
		String id = path.startsWith("/weather/") ? path.substring(9)
				: uri.getQuery() != null && uri.getQuery().startsWith("n=") ? uri.getQuery().substring(2) : "";
		String[] town = towns.stream().filter(t -> t[0].equals(id)).findFirst().orElse(null);
		if (town == null) {
			return null;
		}
		ZonedDateTime now = ZonedDateTime.now(clock.withZone(ZoneId.of(town[2])));
		switch (path) {
		case "/worldclock/city.html":
			return "<html><head><title>Current local time in " + town[1] + "</title></head><body>\n"
					+ "<p><a href=\"/weather/" + id + "\">Weather</a></p>\n"
					+ "<p id=ct>Current Time: <strong>" + now.format(DateTimeFormatter.ofPattern("HH:mm:ss")) + "</strong></p>\n"
					+ "<p><a href=\"/weather/" + id + "\">Weather in " + town[1] + "</a></p>\n</body></html>\n";
		case "/worldclock/astronomy.html":
			return "<html><head><title>Sunrise and sunset in " + town[1] + "</title></head><body>\n"
					+ "<form method=get action=\"/worldclock/astronomy.html\"><input type=hidden name=n value=" + id
					+ ">Sunrise today " + sun(town, now, true) + ", sunset today " + sun(town, now, false) + "</form>\n</body></html>\n";
		default:
			return !path.startsWith("/weather/") ? null : "<html><head><title>Weather in " + town[1] + "</title></head><body>\n<p title=\""
					+ String.format("%-120s", "Current conditions in " + town[1]) + town[5] + "\">Weather</p>\n</body></html>\n";
		}
	}

	/** The town's sunrise or sunset today, HH:MM local time (NOAA's approximation, within minutes). */
	private static String sun(String[] town, ZonedDateTime now, boolean rise) {
		double g = 2 * Math.PI / 365 * (now.getDayOfYear() - 1);
		double equation = 229.18 * (0.000075 + 0.001868 * cos(g) - 0.032077 * sin(g) - 0.014615 * cos(2 * g) - 0.040849 * sin(2 * g));
		double declination = 0.006918 - 0.399912 * cos(g) + 0.070257 * sin(g) - 0.006758 * cos(2 * g)
				+ 0.000907 * sin(2 * g) - 0.002697 * cos(3 * g) + 0.00148 * sin(3 * g);
		double latitude = toRadians(Double.parseDouble(town[3]));
		double hourAngle = toDegrees(acos(cos(toRadians(90.833)) / (cos(latitude) * cos(declination))
				- tan(latitude) * tan(declination)));
		double utcMinutes = 720 - 4 * (Double.parseDouble(town[4]) + (rise ? hourAngle : -hourAngle)) - equation;
		return now.toLocalDate().atStartOfDay(ZoneOffset.UTC).plusSeconds(Math.round(utcMinutes * 60))
				.withZoneSameInstant(now.getZone()).format(HH_MM);
	}
}
