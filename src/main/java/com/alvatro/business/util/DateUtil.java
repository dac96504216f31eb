/*
 * Date formatting and parsing helpers that build a new SimpleDateFormat in the default locale on
 * every call.
 */
package com.alvatro.business.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
	public static final String[] DATE_FORMATS = new String[] { "yyyy-MM-dd",
			"yyyy-MM", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss SSSS" };

	public static String formatNow(final String dateFormat) {
		return new SimpleDateFormat(dateFormat).format(new Date());
	}

	/**
	 * Joins dayDate[0], dayDate[1] and dayDate[2], zero-padding the second and third to two digits
	 * and putting preStr before each; {12, 3, 7} with "-" gives "12-03-07".
	 */
	public static String buildDateKey(int[] dayDate, String preStr) {
		String dateStr = preStr + dayDate[1];
		if (dayDate[1] < 10) {
			dateStr = preStr + "0" + dayDate[1];
		}
		String dateStr2 = preStr + dayDate[2];
		if (dayDate[2] < 10) {
			dateStr2 = preStr + "0" + dayDate[2];
		}
		dateStr = dayDate[0] + dateStr + dateStr2;
		return dateStr;
	}

	/**
	 * Returns null, after printing the stack trace, when the text does not match the pattern.
	 */
	public static Date parseDate(String source, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date = null;
		try {
			date = sdf.parse(source);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
