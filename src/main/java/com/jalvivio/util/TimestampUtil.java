/*
 * Time helpers on the system clock: milliseconds for now, local midnight, next midnight, this
 * week's Monday midnight and the start of the hour, plus second-based versions built from those.
 */
package com.jalvivio.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimestampUtil
{
	// 纳秒
	public static long getTimeNano() {
		return System.nanoTime();
	}

	// 毫秒
	public static long getTime() {
		return System.currentTimeMillis();
	}

	// 获取时间戳的零点
	public static long getZero(long value) {
		if (0 == value) {
			value = System.currentTimeMillis();
		}

		int offsetInMillis = TimeZone.getDefault().getRawOffset();
		// The raw zone offset shifts UTC to local time before dropping the remainder of a day; at
		// UTC+8, value 1000 gives (28800000 + 1000) % 86400000 = 28801000, so the result is
		// -28800000, local midnight. getRawOffset leaves out daylight saving.
		return value - (offsetInMillis + value) % (1L * 24 * 60 * 60 * 1000);
	}

	public static long getZero() {
		return getZero(0);
	}

	// 获取明天的零点
	public static long getTomorrowZero() {
		return getZero() + (24L * 60 * 60 * 1000);
	}

	// 获取周一的零点
	public static long getMondayZero() {

		long zero = getZero();
		// 周几 是否是周一
		int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		// Turns DAY_OF_WEEK into days since Monday: Sunday 0 becomes 6, Monday 1 becomes 0.
		if (weekDay == 0) {
			weekDay = 6;
		} else {
			weekDay -= 1;
		}

		// 获取本周一的零点
		return zero - (weekDay * (24L * 60L * 60L * 1000L));
	}

	// 获取整点
	public static long getHourZero() {
		long timeMillis = getTime();
		long ms = timeMillis % (60L * 60L * 1000L);
		return timeMillis - ms;
	}

	// 获取时间戳  秒
	public static long getTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	// 获取时间戳的零点
	public static long getZeroTimestamp(long value) {
		return getZero(value * 1000L) / 1000L;
	}

	public static long getZeroTimestamp() {
		return getZeroTimestamp(0);
	}

	// 获取明天的零点
	public static long getTomorrowZeroTimestamp() {
		return getZeroTimestamp() + (24 * 60 * 60);
	}

	// 获取周一的零点
	public static long getMondayZeroTimestamp() {
		return getMondayZero() / 1000L;
	}

	// 获取整点时间戳
	public static long getHourZeroTimestamp() {
		return getHourZero() / 1000L;
	}

	// 周几 周日是 0
	public static int getWeek(){
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	}
}
