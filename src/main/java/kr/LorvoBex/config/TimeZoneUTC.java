/*
 * Builds the time-zone table once, when the class loads, from a fixed list of cities; each city's
 * offset comes from its place in the list.
 */
package kr.LorvoBex.config;

import java.util.ArrayList;

/**
 * The table of time zones offered by the time setting, one per standard UTC offset.
 */
public class TimeZoneUTC {
	public static ArrayList<TimeZoneObject> mTimeZoneTbl = new ArrayList<TimeZoneObject>();
	
	static {
		// 27 cities ordered from UTC-12 to UTC+14; the index fixes the offset, so inserting or
		// removing a city shifts the offset of every city after it.
		String[] sCities = { "Baker Island", "Pago Pago", "Honolulu", "Anchorage", "Los Angeles", "Denver",
				"Chicago", "New York", "Halifax", "Buenos Aires", "South Georgia", "Azores", "London",
				"Paris", "Cairo", "Moscow", "Dubai", "Karachi", "Dhaka", "Bangkok", "Beijing", "Seoul",
				"Sydney", "Noumea", "Auckland", "Apia", "Kiritimati" };
		for (int i = 0; i < sCities.length; i++) {
			// Example: index 0 gives -12, "UTC-12:00" and -43200 s; index 21 gives +9, "UTC+09:00"
			// and 32400 s; index 12 gives "UTC+00:00", because 0 takes the "+" sign.
			int nHour = i - 12;
			String sUTC = String.format("UTC%s%02d:00", nHour < 0 ? "-" : "+", Math.abs(nHour));
			mTimeZoneTbl.add(new TimeZoneObject(sUTC, sCities[i], nHour * 3600));
		}
	}
	
	/**
	 * Index of the city's entry in mTimeZoneTbl, or -1 when the table has no such city.
	 */
	public static int GetIndexByCity(String sCity) {
		// Linear search on the exact, case-sensitive name; the first match wins.
		for (int i = 0; i < mTimeZoneTbl.size(); i++) {
			if (mTimeZoneTbl.get(i).getCity().equals(sCity))
				return i;
		}
		return -1;
	}
}
