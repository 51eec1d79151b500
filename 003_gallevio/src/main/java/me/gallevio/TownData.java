/*
 * Stores one town's sunrise, sunset and time strings plus a weather flag, created with defaults or
 * explicit values; refreshData replaces all of them except the town name.
 */
package me.gallevio;

public class TownData {
	
	protected String Town;
	protected String Sunrise;
	protected String Sunset;
	protected boolean Weather;
	protected String Time;
	
	protected TownData(String town)
	{
		// Defaults used when only the town name is known.
		Sunrise="0800";
		Sunset="1800";
		Weather=true;
		Time="1200";
		this.Town=town;
	}
	
	protected TownData(String town, String sunrise, String sunset, boolean weather, String time)
	{
		this.Town=town;
		this.Sunrise=sunrise;
		this.Sunset=sunset;
		this.Weather=weather;
		this.Time=time;
	}
	
	protected void refreshData(String sunrise, String sunset, boolean weather, String time)
	{
		this.Sunrise=sunrise;
		this.Sunset=sunset;
		this.Weather=weather;
		this.Time=time;
	}
	
}
