/*
 * Converts between the phone's clock and the recorder's 14-digit yyyyMMddHHmmss timestamps.
 */
package kr.LorvoBex.blackBoxView.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class apexp1_Util {
	
	private static final String DSN_FORMAT = "yyyyMMddHHmmss";
	
	/**
	 * The phone's current time in the recorder's form, e.g. 20240131235959.
	 */
	public static String getDateTimeForDSN() {
		// Locale.US keeps the digits ASCII whatever the phone's language, and each call creates
		// its own formatter because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(DSN_FORMAT, Locale.US).format(new Date());
	}
	
	/**
	 * The recorder's form shown as yyyy-MM-dd HH:mm:ss. Text of another form comes back as it is.
	 */
	public static String ChangeDateFormat(String sDateTime) {
		try {
			// trim lets a reply with a trailing newline parse; parse reads from the start and
			// ignores text after the last field it needs.
			Date date = new SimpleDateFormat(DSN_FORMAT, Locale.US).parse(sDateTime.trim());
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
		} catch (ParseException e) {
			return sDateTime;
		}
	}
}
