/*
 * Reads a world-clock website to get a town's local time, sunrise, sunset and whether it has rain,
 * snow or storms. startManager loads one shared overview page. hasStadt and getnumber search that
 * page for the town name, and getnumber reads the town's page number from the text just before it.
 * Each constructor call then fetches the town's astronomy, city and weather pages. It fills
 * SUNRISE, SUNSET and TIME as "HHMM" strings, plus WEATHER.
 */
package me.gallevio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TimeManager {

	/**
	 * Shared by all instances and null until startManager runs. hasStadt then catches the
	 * resulting exception and returns false.
	 */
	private static String[] overviewSITE;
	
	private String[] suntimeSITE;
	
	protected String SUNRISE = null;
	protected String SUNSET = null;
	
    /**
     * True means clear. It stays true when no storm words are found.
     */
    protected boolean WEATHER = true;
	
	protected String TIME = null;
    
    /**
     * Fields are filled in order. An exception stops the rest and leaves them null, with WEATHER
     * true.
     */
    protected TimeManager(String stadt)
    {
        try
        {
        	if(!hasStadt(stadt)){return;}
        	suntimeSITE = getSiteContent("http://www.timeanddate.com/worldclock/astronomy.html?n="+getnumber(stadt));
        	
        	SUNRISE = getSunrise(stadt);
        	SUNSET = getSunset(stadt);
        	WEATHER = getWeather(stadt);
        	TIME = getTime(stadt);
        	
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    protected static void startManager()
    {
    	overviewSITE = getSiteContent("http://www.timeanddate.com/worldclock/custom.html?continent=all&low=0");
    }
    
    protected static boolean hasStadt(String stadt)
    {
    	try
    	{
    		for(String line : overviewSITE)
        	{
        		// This is a substring match, so the town name found anywhere in a line counts.
        		if(line.contains(stadt))
        		{
        			return true;
        		}
        	}
    		return false;
    	}
    	catch(Exception e)
    	{
    		return false;
    	}
    }
    
    private String getTime(String stadt)
    {
    	try
    	{
    		for(String line : getSiteContent("http://www.timeanddate.com/worldclock/city.html?n="+getnumber(stadt)))
    		{
    			if(line.contains("Current Time"))
    			{
            		// Takes the five characters ending three before "</strong>". For
            		// "14:05:32</strong>" this gives "14:05", which becomes "1405".
            		return line.substring(line.indexOf("</strong>", line.indexOf("Current Time"))-8, line.indexOf("</strong>", line.indexOf("Current Time"))-3).replaceAll(":", "");
    			}
    		}
    		return "true"; // Not find the Current Time
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return null;
    	}
    }
    
    /**
     * Uses the last line that starts with the form tag. The first "dd:dd" pattern on it is taken
     * as sunrise.
     */
    private String getSunrise(String stadt)
    {
    	String str = null;
    	for(String line : suntimeSITE)
    	{
    		if(line.startsWith("<form method=get"))
    		{
    			str = line;
    		}
    	}
    	if(str == null){return null;} // no sun times on the page
        
        for(int i = 0; i<str.length(); i++)
        {
        	char zeichen = str.charAt(i);
        	if(zeichen==':')
        	{
        		if((Character.isDigit(str.charAt(i-2))&&Character.isDigit(str.charAt(i-1)))&&(Character.isDigit(str.charAt(i+1))&&Character.isDigit(str.charAt(i+2))))
            	{
                	return str.substring(i-2, i+3).replaceAll(":", "");
            	}
        	}
        }
        return null;
    }

    private String getSunset(String stadt)
    {
        String str = null;
        for(String line : suntimeSITE)
          {
                if(line.startsWith("<form method=get"))
                  {
                        str = line;
                  }
          }
        if(str == null){return null;} // no sun times on the page

        // count skips the first "dd:dd" match, so the second one is returned as sunset.
        int count = 0;
        for(int i = 0; i<str.length(); i++)
        {
        	char zeichen = str.charAt(i);
        	if(zeichen==':')
        	{
        		if((Character.isDigit(str.charAt(i-2))&&Character.isDigit(str.charAt(i-1)))&&(Character.isDigit(str.charAt(i+1))&&Character.isDigit(str.charAt(i+2))))
            	{
            		if(count>=1)
            		{
            			return str.substring(i-2, i+3).replaceAll(":", "");
            		}
            		count++;
            	}
        	}
        }
        return null;
    }
    
    /**
     * Reads the page line by line. On any failure it returns an empty array, so callers loop over
     * nothing.
     */
    private static String[] getSiteContent(String siteUrl)
    {
        try
        {
            List<String> temp = new ArrayList<String>();
            URL url = new URL(siteUrl);
            try(BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream())))
            {
                String line = null;
                while((line = r.readLine())!=null)
                {
                    temp.add(line);
                }
            }
          
            return temp.toArray(new String[temp.size()]);
          }
          catch(Exception e)
          {
        	  e.printStackTrace();
        	  return new String[0]; // no content
          }
    }
    
    private int getnumber(String stadt)
    {
        for(String line : overviewSITE)
          {
                if(line.contains(stadt))
                 {
                	// Reads the text between the '=' just before the name and two characters
                	// before the name. For `n=136">Berlin` that gives 136.
                	return Integer.parseInt(line.substring(line.indexOf("=", line.indexOf(stadt)-8)+1, line.indexOf(stadt)-2));
                 }
          }
          // 9999 is returned when the town is not on the overview page.
          return 9999;
    }
    
    private boolean getWeather(String stadt)
    {
        // The city page is read only to find the weather link. The weather page is then scanned.
        for(String str : getSiteContent(getWeatherURL("http://www.timeanddate.com/worldclock/city.html?n="+getnumber(stadt))))
        {
          if(str.contains("Current conditions"))
          {
              // Takes the text from 120 characters past the label up to and including the next
              // `."`.
              String weather = str.substring(str.indexOf("Current conditions")+120, str.indexOf(".\"", str.indexOf("Current conditions")+120)+1);

              // Any rain, snow, thunderstorm or sprinkles word, in lower or upper case, counts as
              // stormy.
              if(weather.contains("Rain")||weather.contains("rain")||weather.contains("Snow")||weather.contains("snow")||weather.contains("Thunderstorms")||weather.contains("thunderstorms")||weather.contains("Sprinkles")||weather.contains("sprinkles"))
              {
            	  return false;
              }
          }
        }
        return true;
    }
    
    private String getWeatherURL(String siteurl)
    {
    	int counter = 0;
    	for(String str : getSiteContent(siteurl))
    	{
    		if(str.contains("/weather/"))
    		{
    			// counter skips the first "/weather/" link, so the second one is used. A null
    			// return makes getSiteContent fail the URL and return an empty array, so WEATHER
    			// stays true.
    			if(counter==1)
    			{
    				return "http://www.timeanddate.com"+str.substring(str.indexOf("/weather/"), str.indexOf(">", str.indexOf("/weather/"))-1);
    			}
    			counter++;
    		}
    	}
    	return null;
    }
    
}
