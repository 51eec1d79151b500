package me.gallevio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads town times and weather from timeanddate.com pages. OverviewSITE is shared and must be
 * filled before any instance is built, because the town check and the id lookup only search it.
 */
public class TimeManager {

	private String Town;
	private List<String> SuntimeSITE = new ArrayList<String>();
	protected static List<String> OverviewSITE = new ArrayList<String>();
	

	
	/*
	 * 
	 * >>>>>>>>>>>>>>>>>>>	Load
	 * 
	 */
	
	/**
	 * Initiates a TimeManager
	 * @param stadt: Name of the town to get data for
	 */
	protected TimeManager(String stadt)
	{
		// An unknown town leaves Town null and SuntimeSITE empty, so the sun getters then return
		// null.
		if (!hasStadt(stadt))
		{
			System.out.println("[RealisticDay] Intern error [TIMEMANAGER]");
			return;
		}
		Town = stadt;
		this.SuntimeSITE = getSiteContent("http://www.timeanddate.com/worldclock/astronomy.html?n=" 
		+ this.getnumber());
	}
	
	/**
	 * Checks the whole overview site to check if the town exists
	 * @param stadt 
	 * @return 
	 * 		true: Town exist; false: Town doesn't exist
	 */
	protected static boolean hasStadt(String stadt)
	{
		for (String zeile : OverviewSITE)
		{
			if (zeile.contains(stadt))
			{
				return true;
			}
		}
		return false;
	}

	
	
	/*
	 * 
	 * >>>>>>>>>>>>>>>>>>>	Get
	 * 
	 */

	/**
	 * Get the current time for a town
	 * @return
	 * 		Current Time, return format: "HHMM"
	 */
	protected String getTime()
	{
		String Site = "http://www.timeanddate.com/worldclock/city.html?n=" + getnumber();
		for (String zeile : getSiteContent(Site))
		{
			if (zeile.contains("Current Time"))
			{
				// Takes the five characters ending three before "</strong>", so
				// "14:05:33</strong>" gives "1405" and the seconds are dropped.
				return zeile.substring(zeile.indexOf("</strong>",
						(zeile.indexOf("Current Time"))) - 8, zeile.indexOf("</strong>",
						(zeile.indexOf("Current Time"))) - 3).replaceAll(":","");
			}
		}
		// If no line holds "Current Time", callers get the string "true" rather than a time.
		return "true";
	}
	
	/**
	 * Get the sunrise time of the town
	 * @return
	 * 		Sunrise Time, return format: "HHMM"
	 */
	protected String getSunrise()
	{
		for (String sitezeile : SuntimeSITE)
		{
			if (sitezeile.startsWith("<form method=get"))
			{
				// The first "HH:MM" in the form line is taken as sunrise, e.g. "06:42" gives
				// "0642".
				for (int i=0;i<sitezeile.length();i++)
				{
					char zeichen = sitezeile.charAt(i);
					if (zeichen == ':' &&
					Character.isDigit(sitezeile.charAt(i-2)) &&
					Character.isDigit(sitezeile.charAt(i-1)) &&
					Character.isDigit(sitezeile.charAt(i+1)) &&
					Character.isDigit(sitezeile.charAt(i+2)))
					{
						return sitezeile.substring(i-2, i+3).replaceAll(":", "");
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Get the sunset time of the town
	 * @return
	 * 		Sunset Time, return format: "HHMM"
	 */
	protected String getSunset()
	{
		for (String sitezeile : SuntimeSITE)
		{
			if (sitezeile.startsWith("<form method=get"))
			{
				// Counts the "HH:MM" matches already passed, so the first one (sunrise) is
				// skipped.
				int count=0;
				for (int i=0;i<sitezeile.length();i++)
				{
					
					char zeichen = sitezeile.charAt(i);
					if (zeichen == ':' &&
					Character.isDigit(sitezeile.charAt(i-2)) &&
					Character.isDigit(sitezeile.charAt(i-1)) &&
					Character.isDigit(sitezeile.charAt(i+1)) &&
					Character.isDigit(sitezeile.charAt(i+2)))
					{
						// the second time in the line is the sunset
						if (count >= 1)
						{
							return sitezeile.substring(i-2, i+3).replaceAll(":", "");
						}
						count++;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the page line by line. Any failure yields an empty list, so the callers' loops find
	 * nothing and fall through to their defaults.
	 */
	protected static List<String> getSiteContent(String SiteURL)
	{
		try
		{
			List<String> temp = new ArrayList<String>();
			URL url = new URL(SiteURL);
			try (BufferedReader r =
			    new BufferedReader(new InputStreamReader(url.openStream())))
			{
				String line = null;
				while((line = r.readLine()) != null) {
				  temp.add(line);
				}
			}
			return temp;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return new ArrayList<String>(); // no content
		}
	}
	
	// Reads the site id of the town from its link on the overview site
	private int getnumber()
	{
		for (String zeile : OverviewSITE)
		{
			if(zeile.contains(Town))
			{
				// The id lies between the "=" searched from ten characters before the name and two
				// characters before it. For example, `n=37">Berlin` gives 37. Returns 0 if the
				// town is not listed.
				return Integer.parseInt(zeile.substring((zeile.indexOf("=" , zeile.indexOf(Town)-10)+1), zeile.indexOf(Town)-2));
			}
		}
		return 0;
	}
	
	// false if the current conditions report rain, snow, thunderstorms or sprinkles
	protected boolean getWeather()
	{

		String WeatherSite = getWeatherURL("http://www.timeanddate.com/worldclock/city.html?n="+getnumber());
		for (String str : getSiteContent(WeatherSite))
		{
			if (str.contains("Current conditions"))
			{
				// Condition text starts 120 characters after the label and runs up to and
				// including the next period that is followed by a quote.
				String weather = 
					str.substring(str.indexOf("Current conditions")+120,
							str.indexOf(".\"",
									(str.indexOf("Current conditions")+120))+1);
				if (
						!(
							weather.contains("Rain") || 
							weather.contains("rain") || 
							weather.contains("Snow") || 
							weather.contains("snow") ||
							weather.contains("Thunderstorms") ||
							weather.contains("thunderstorms") ||
							weather.contains("Sprinkles") ||
							weather.contains("sprinkles")
						)
					)
				{
					// A dry line only moves on. The result is true unless some matching line
					// reports precipitation.
					continue;
				} 
				else
				{
					return false;
				}
			}
		}
		return true;
	}

	// Uses the second weather link on the city site
	private String getWeatherURL(String Siteurl)
	{
		 
		// Only the second line with "/weather/" is used. Its path ends one character before the
		// next '>', which drops the closing quote. Returns null if there are fewer than two.
		int counter=0;
		for (String str : getSiteContent(Siteurl))
		{
			if (str.contains("/weather/"))
			{
				if(counter==1)
				{
					return "http://www.timeanddate.com" +
					str.substring(str.indexOf("/weather/"), str.indexOf(">", str.indexOf("/weather/"))-1);
				}
				counter++;
			}
		}
		return null;
	}
		
}
