/*
 * Static date helpers: format the current time in the default time zone, parse "yyyy-MM-dd"
 * strings to epoch milliseconds, zero-pad numbers and count days between two calendars. Each
 * method builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.pq.yiwan.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDate {

	public static String getDateYMD() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	public static String getDateYM() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	public static String getDateEN() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * Returns midnight of that day in the default time zone; a string that does not start with a
	 * valid pattern throws ParseException.
	 */
	public static long dateToStamp(String s) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = simpleDateFormat.parse(s);
		return date.getTime();
	}

	/**
	 * Pads single digits: 7 gives "07", 12 gives "12".
	 */
	public static String getFormattedStr(int i) {
		if (i < 10) {
			return "0" + i;
		}
		return i + "";
	}

	/**
	 * Argument order doesn't matter: the earlier one becomes d1. Time of day is ignored. Example:
	 * last day of a 365-day year to the first of the next gives 1 - 365 + 365 = 1.
	 */
	public static int getDaysBetween(Calendar d1, Calendar d2) {
		if (d1.after(d2)) {
			Calendar swap = d1;
			d1 = d2;
			d2 = swap;
		}
		int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) != y2) {
			// Cloned so the year additions below do not change the caller's calendar.
			d1 = (Calendar) d1.clone();
			do {
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		return days;
	}
}
