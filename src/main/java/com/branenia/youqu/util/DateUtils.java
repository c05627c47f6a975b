/*
 * Converts between Date, epoch milliseconds and text using SimpleDateFormat patterns; formatMillis
 * goes through normalize, which calls format and then parse.
 */
package com.branenia.youqu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date utils
 * */
public class DateUtils {
    
	public static String format(Date date, String format) {
		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String dateString = formatter.format(date);
		return dateString;
	}

	public static String formatMillis(long millis, String format) {
		String dateString = null;
		try {
			Date date = normalize(millis, format);
			dateString = format(date, format);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

	public static Date parse(String dateString, String format) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date = formatter.parse(dateString);
		return date;
	}

	/**
	 * Formatting and then parsing drops any precision the pattern lacks; for example, with
	 * "yyyy-MM-dd", 15:30 on a day becomes midnight of that day in the default time zone.
	 */
	public static Date normalize(long millis, String format) throws ParseException {
		String dateString = format(new Date(millis), format);
		Date date = parse(dateString, format);
		return date;
	}
}
