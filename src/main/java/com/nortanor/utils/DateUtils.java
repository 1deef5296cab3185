/*
 * Static helpers that build a fresh Calendar or SimpleDateFormat per call, in the default time
 * zone and locale, with no shared state. Month comparison reduces a date to year*12+month, and
 * week comparison to the Sunday midnight that starts its week.
 */
package com.nortanor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 日期工具：星期按 Calendar.DAY_OF_WEEK（周日为 1，周六为 7），一周从周日开始 */
public class DateUtils {

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return datetimeFormatter(new Date());
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String datetimeFormatter(Date date) {
		// A new formatter per call because SimpleDateFormat instances are not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** yyyy-MM-dd */
	public static String dateFormatter(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** 解析 yyyy-MM-dd，月、日可不补零（如 2016-3-8） */
	public static Date parseDate(String date) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd").parse(date);
	}

	/** 解析 yyyy-MM，得到该月第一天 */
	public static Date parseFirstDate(String month) throws ParseException {
		return new SimpleDateFormat("yyyy-MM").parse(month);
	}

	/** 加减天数 */
	public static Date dateOperation(Date date, int days) {
		Calendar c = calendar(date);
		// add carries across month and year ends: 2016-03-30 plus 3 days gives 2016-04-02.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** 星期几：Calendar.DAY_OF_WEEK，周日为 1，周一为 2，周六为 7 */
	public static int getWeek(Date date) {
		return calendar(date).get(Calendar.DAY_OF_WEEK);
	}

	/** 一年中的第几周 */
	public static int getWeekOfYear(Date date) {
		return calendar(date).get(Calendar.WEEK_OF_YEAR);
	}

	/** 几号 */
	public static int getDayOfMonth(Date date) {
		return calendar(date).get(Calendar.DAY_OF_MONTH);
	}

	/** 该月的天数 */
	public static int getDaysOfMonth(Date date) {
		return calendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 上个月的天数 */
	public static int getDaysOfLastMonth(Date date) {
		Calendar c = calendar(date);
		// Example: for 2016-03-15, day 1 then one month back gives 2016-02-01, whose maximum day
		// is 29.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 比较月份：a 的月份在 b 之后为正，之前为负，同月为 0 */
	public static int compareMonth(Date a, Date b) {
		Calendar ca = calendar(a);
		Calendar cb = calendar(b);
		// Example: 2016-01 against 2015-12 gives (2016*12+0) minus (2015*12+11), which is 1.
		return (ca.get(Calendar.YEAR) * 12 + ca.get(Calendar.MONTH))
				- (cb.get(Calendar.YEAR) * 12 + cb.get(Calendar.MONTH));
	}

	/** 比较周（周日至周六）：a 的周在 b 之后为正，之前为负，同一周为 0 */
	public static int compareWeek(Date a, Date b) {
		return firstDayOfWeek(a).compareTo(firstDayOfWeek(b));
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	/** 所在周的周日零点 */
	private static Date firstDayOfWeek(Date date) {
		Calendar c = calendar(date);
		// Steps back DAY_OF_WEEK minus 1 days: a Wednesday (4) moves back 3 days to Sunday (1).
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
