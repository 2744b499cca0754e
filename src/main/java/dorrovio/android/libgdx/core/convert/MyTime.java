package dorrovio.android.libgdx.core.convert;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers: the current time in ms or as a Time, durations converted to ms, and dates
 * formatted with a SimpleDateFormat pattern (for example "HH:mm:ss.SSS").
 */
public class MyTime {

	public static long getCurrentMs() {
		return System.currentTimeMillis();
	}

	public static Time getCurrentTime() {
		Time time = new Time();
		time.set(getCurrentMs());
		return time;
	}

	public static long getMsFromMinutes(long minutes) {
		// Long arithmetic: 30 days is 2,592,000,000 ms, which would overflow an int.
		return minutes * 60000L;
	}

	public static long getMsFromHours(long hours) {
		return getMsFromMinutes(hours * 60L);
	}

	public static long getMsFromDays(long days) {
		return getMsFromHours(days * 24L);
	}

	public static String getFormatedTime(String pattern) {
		return getDateFromMs(getCurrentMs(), pattern);
	}

	public static String getDateFromMs(long ms, String pattern) {
		// A new formatter on each call, so no SimpleDateFormat is shared between threads; default
		// locale and time zone.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
	}
}
