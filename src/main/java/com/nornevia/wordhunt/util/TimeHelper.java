/*
 * Turns the time since a millisecond timestamp into a localized phrase, using the largest unit
 * reached and truncating: under a minute gives the just-now text, then whole minutes, hours or
 * days. Timestamps in the future count as zero.
 */
package com.nornevia.wordhunt.util;

import android.content.Context;

import com.nornevia.wordhunt.R;

public class TimeHelper {
	public static long SECOND = 1000;
	public static long MINUTE = 60 * SECOND;
	public static long HOUR = 60 * MINUTE;
	public static long DAY = 24 * HOUR;

	public static String timeSince(long timestamp, Context context) {
		long diff = Math.max(System.currentTimeMillis() - timestamp, 0);
		long minutes = diff / MINUTE;
		long hours = diff / HOUR;
		long days = diff / DAY;
		// 90 minutes is at least an hour but under a day, so it takes the hours branch with 90 /
		// 60 = 1 hour.
		if (diff < MINUTE) {
			return context.getResources().getString(R.string.inbox_time_justnow);
		} else if (diff < HOUR) {
			return String.format(context.getResources().getString(R.string.inbox_time_minutes_ago), minutes);
		} else if (diff < DAY) {
			return String.format(context.getResources().getString(R.string.inbox_time_hours_ago), hours);
		} else {
			return String.format(context.getResources().getString(R.string.inbox_time_days_ago), days);
		}
	}
}
