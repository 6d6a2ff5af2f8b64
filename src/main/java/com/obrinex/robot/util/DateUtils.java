package com.obrinex.robot.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing of the robot screens (schedules, work logs).
 */
public class DateUtils {

    /** @return the date, or null when the text does not match the pattern */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(long timeMillis, CharSequence pattern) {
        return new SimpleDateFormat(pattern.toString(), Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String formatDate(long timeMillis, CharSequence pattern) {
        return format(timeMillis, pattern);
    }

    /**
     * A time of today is written as "today time", any other day as "date time".
     */
    public static String formatDate(long timeMillis, CharSequence today, CharSequence datePattern,
                                    CharSequence timePattern) {
        String time = format(timeMillis, timePattern);
        if (isToday(timeMillis)) {
            return today + " " + time;
        }
        return format(timeMillis, datePattern) + " " + time;
    }

    public static String formatTime(long timeMillis, CharSequence today, CharSequence datePattern,
                                    CharSequence timePattern) {
        return formatDate(timeMillis, today, datePattern, timePattern);
    }

    public static int getDayOfYear(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
