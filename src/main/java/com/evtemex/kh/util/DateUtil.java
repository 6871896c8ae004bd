/*
 * Date helpers using the device's default time zone, with months counted from 1 and date strings
 * in yyyy-MM-dd. Each format or parse call builds its own SimpleDateFormat. Text it cannot parse
 * becomes an IllegalArgumentException that carries that text.
 */
package com.evtemex.kh.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，月份从1开始，日期格式 yyyy-MM-dd
 */
public class DateUtil {

	private static final String SHORT = "yyyy-MM-dd";

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		// Calendar months start at 0, so January reads 0 and is returned as 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static String formatDateStr(int year, int month, int day) {
		return year + "-" + MathUtil.intForTwoSize(month) + "-" + MathUtil.intForTwoSize(day);
	}

	public static String formatDateStr(int year, int month) {
		return year + "-" + MathUtil.intForTwoSize(month);
	}

	/** 今天之后第n天 */
	public static String getNextDay(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		return format(c.getTime());
	}

	public static int getYearOfStr(String date) {
		return part(date, 0);
	}

	public static int getMonthOfStr(String date) {
		return part(date, 1);
	}

	public static int getDayOfStr(String date) {
		return part(date, 2);
	}

	/** yyyy-MM-dd 或 yyyy-MM-dd HH:mm 中的年、月、日 */
	private static int part(String date, int index) {
		// Splitting on the first space drops any HH:mm part; the date is then split on dashes.
		// Index 1 returns the month as an int, so "03" becomes 3. A missing part throws
		// ArrayIndexOutOfBoundsException, and a part that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(date.trim().split(" ")[0].split("-")[index]);
	}

	public static String getStringDateShort() {
		return format(new Date());
	}

	/** a晚于b返回1，早于b返回-1，相同返回0 */
	public static int compare_date(String a, String b) {
		long diff = parse(a).getTime() - parse(b).getTime();
		return diff > 0 ? 1 : diff < 0 ? -1 : 0;
	}

	/** a与b相差的天数 a-b */
	public static long getDays(String a, String b) {
		// Integer division truncates, so a gap of 23 hours, such as a day shortened by a
		// daylight-saving change, counts as 0 days.
		return (parse(a).getTime() - parse(b).getTime()) / (24L * 60 * 60 * 1000);
	}

	/** 一个月前的今天 */
	public static Date getLastMothDate() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		return c.getTime();
	}

	/** 上一个月份 */
	public static int getPreviewMonth(int month) {
		// January wraps to December; the year is left to the caller.
		return month == 1 ? 12 : month - 1;
	}

	private static String format(Date date) {
		return new SimpleDateFormat(SHORT, Locale.CHINA).format(date);
	}

	private static Date parse(String date) {
		try {
			return new SimpleDateFormat(SHORT, Locale.CHINA).parse(date.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}
}
