/*
 * Scrapes timeanddate.com pages for a town's sunrise, sunset and current time. A world-clock list
 * page is searched for the town name, and the numeric id before it selects the astronomy page for
 * sunrise and sunset and the city page for the current time. Every call downloads its pages
 * afresh, and times come back as HHmm strings without the colon.
 */
package me.gallevio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TimeManager {

	/**
	 * Both stay null when the town is unknown or a fetch or parse fails.
	 */
	public String SUNRISE = null;
	public String SUNSET = null;

	/**
	 * One construction downloads five pages: the list once here, then the list and astronomy page
	 * for each of sunrise and sunset.
	 */
	public TimeManager(String stadt) {
		try {
			if (!hasStadt(stadt)) {
				return;
			} else {
				SUNRISE=getSunrise(stadt);
				SUNSET=getSunset(stadt);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	private static String[] getSiteContent(String siteUrl) throws Exception {
		List<String> temp = new ArrayList<>();

		URL url = new URL(siteUrl);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				temp.add(line);
			}
		}

		return temp.toArray(new String[temp.size()]);
	}

	public static boolean hasStadt(String stadt) {
		try {
			for (String line : getSiteContent(
					"http://www.timeanddate.com/worldclock/custom.html?continent=all&low=0")) {
				if (line.contains(stadt)) {
					return true;
				}
			}

		} catch (Exception e) {
			return false;
		}
		return false;
	}

	private static int getnumber(String stadt) throws Exception {
		for (String line : getSiteContent(
				"http://www.timeanddate.com/worldclock/custom.html?continent=all&low=0")) {
			if (line.contains(stadt)) {

				// For a line like ?n=195">Berlin, the end index stops two characters before the
				// name and the search for '=' starts eight before it, giving 195.
				return Integer.parseInt(line.substring(
						line.indexOf("=", (line.indexOf(stadt) - 8)) + 1,
						line.indexOf(stadt) - 2));
			}
		}
		return 9999;
	}

	private String getSunrise(String stadt) throws Exception {
		String str_akt = null;
		for (String line : getSiteContent(
				"http://www.timeanddate.com/worldclock/astronomy.html?n="
						+ getnumber(stadt))) {
			// Only the last line starting with the form tag is kept; if none matches, str_akt is
			// null and the scan below throws.
			if (line.startsWith("<form method=get")) {
				str_akt = line;
			}
		}
		for (int position = 0; position < str_akt.length(); position++) {
			char zeichen = str_akt.charAt(position);
			if (zeichen == ':'
					&& Character.isDigit(str_akt.charAt(position - 2))
					&& Character.isDigit(str_akt.charAt(position - 1))
					&& Character.isDigit(str_akt.charAt(position + 1))
					&& Character.isDigit(str_akt.charAt(position + 2))) {
				return str_akt.substring(position - 2, position + 3).replaceAll(
						":", "");
			}
		}
		return null;
	}

	private String getSunset(String stadt) throws Exception {
		String str_akt = null;
		for (String line : getSiteContent(
				"http://www.timeanddate.com/worldclock/astronomy.html?n="
						+ getnumber(stadt))) {
			if (line.startsWith("<form method=get")) {
				str_akt = line;
			}
		}
		int poscount = 0;
		for (int position = 0; position < str_akt.length(); position++) {
			char zeichen = str_akt.charAt(position);
			if (zeichen == ':'
					&& Character.isDigit(str_akt.charAt(position - 2))
					&& Character.isDigit(str_akt.charAt(position - 1))
					&& Character.isDigit(str_akt.charAt(position + 1))
					&& Character.isDigit(str_akt.charAt(position + 2))) {
				// The first match is skipped, as getSunrise returns that one, and the second is
				// returned.
				if (poscount >= 1) {
					return str_akt.substring(position - 2, position + 3)
							.replaceAll(":", "");
				} else {
					poscount++;
				}
			}
		}
		return null;
	}

	public static String getTime(String stadt) {
		try {
			if (!hasStadt(stadt)) {
				return "Town not available";
			} else {
				for (String line : getSiteContent(
						"http://www.timeanddate.com/worldclock/city.html?n="
								+ getnumber(stadt))) {
					if (line.contains("Current Time")) {
						// Takes five characters ending three before </strong>: for
						// 14:35:12</strong> that is 14:35, returned as 1435.
						return line.substring(
								(line.indexOf("</strong>", line
										.indexOf("Current Time")) - 8),
								line.indexOf("</strong>",
										line.indexOf("Current Time")) - 3)
								.replaceAll(":", "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Reached only when the town exists but no Current Time line is found; null instead
		// signals an exception.
		return "true";
	}
}
