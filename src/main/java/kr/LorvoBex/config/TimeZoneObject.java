/*
 * Immutable value for one time-zone entry; the offset is in seconds, so UTC+09:00 holds 32400.
 */
package kr.LorvoBex.config;

/**
 * One time zone of the time setting: its UTC label, a city in it, and its offset in seconds.
 */
public class TimeZoneObject {
	private String mUTC;
	private String mCity;
	private int mTime;
	
	public TimeZoneObject(String sUTC, String sCity, int nTime) {
		mUTC = sUTC;
		mCity = sCity;
		mTime = nTime;
	}
	
	public String getUTC() {
		return mUTC;
	}
	
	public String getCity() {
		return mCity;
	}
	
	/**
	 * Offset from UTC in seconds, negative west of UTC.
	 */
	public int getTime() {
		return mTime;
	}
}
