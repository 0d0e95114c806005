/*
 * Formats dates with SimpleDateFormat in the device's default time zone and tests times against
 * now; lookDetail uses isDespert to decide whether a stored finalTime still allows viewing
 * details.
 */
package com.valnovo.EBT_V1.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerUtil {

	/**
	 * 将时间字符串格式化为年月日，格式类似于2015-09-14
	 * 
	 * @throws ParseException
	 */
	public static String formatStringToDateymd(String ctimeStr)
			throws ParseException {
		// Parsing goes through the Date(String) constructor; unparseable text throws
		// IllegalArgumentException.
		Date date = new Date(ctimeStr);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * 获得当前时间，格式类似于09月14日
	 * 
	 * @return
	 */
	public static String getDateTime() {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		return sdf.format(d);
	}

	/**
	 * 获得当前时间，格式类似于2015-09-14
	 * 
	 * @return
	 */
	public static String getDateyMd() {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

	/**
	 * 判断时间戳是否为今天
	 * 
	 * @param signTime
	 * @return
	 */
	public static boolean isToday(long signTime) {
		Date date = new Date(signTime);
		Date d = new Date();

		return date.getYear() == d.getYear() && date.getMonth() == d.getMonth()
				&& date.getDate() == d.getDate();

	}

	/**
	 * 判断某个时间是否已经过期,如果早于当前时间或者无法解析，则认为过期
	 * 
	 * @param desTime
	 * @return
	 */
	public static boolean isDespert(String desTime) {
		try {

			Date date = new Date(desTime);
			Date todayDate = new Date();
			// Example: a time one minute ago compares below zero and falls through to true; a time
			// equal to or after now returns false. An empty or unparseable string throws, is
			// caught, and also returns true.
			if (date.compareTo(todayDate) < 0) {
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
