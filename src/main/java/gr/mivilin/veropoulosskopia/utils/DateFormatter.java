/*
 * Converts between Date and String using SimpleDateFormat patterns, with DATE_FORMAT as the
 * default. It also builds a date-time pattern that follows the device's date order. Every call
 * creates its own SimpleDateFormat in the default locale and time zone, so no formatter is shared
 * between threads. Parsing returns null instead of throwing when the text does not match.
 */
package gr.mivilin.veropoulosskopia.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static final String DB_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    public static final String APP_FORMAT = "dd/MM/yyyy hh:mm:ss a";
    public static final String MK_DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";
    public static final String ISO8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZZZZ";

    public static final String APP_TIME_FORMAT = "hh:mm:ss a";


    /**
     * On ParseException the stack trace is printed and null is returned, so callers must check for
     * null. DateFormat.parse(String) reads from the start of the text and ignores anything left
     * after a match.
     */
    public static Date convertStringToDate(String date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date parsedDate = null;
        try {
            parsedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedDate;
    }

    public static Date convertStringToDate(String date) {
        return convertStringToDate(date, DATE_FORMAT);
    }

    public static String convertDateToString(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static String convertDateToString(Date date) {
        return convertDateToString(date, DATE_FORMAT);
    }

    /**
     * Returns the user date and time format pattern string according to the user
     * locale and system preferences.
     * Eg: 12/21/1900 09:12:32 AM
     * The format is: MM/dd/yyyy hh:mm:ss a
     *
     * @param context the nullable application context to obtain system default date format
     *                order if needed
     * @return the date and time format to use
     */
    public static String getUserDateTimePattern(Context context) {
        final String defaultDateFormat = APP_FORMAT;

        if (context == null) {
            return defaultDateFormat;
        }

        char[] dateFormatOrder;
        try {
            dateFormatOrder = DateFormat
                    .getDateFormatOrder(context);
        } catch (IllegalArgumentException ex) {
            return defaultDateFormat;
        }

        final StringBuilder builder = new StringBuilder();

        // Example: order {'M','d','y'} builds "MM/dd/yyyy/". The trailing slash is removed below,
        // giving "MM/dd/yyyy hh:mm:ss a".
        for (char c : dateFormatOrder) {

            switch (c) {
                case 'd':
                    builder.append("dd/");
                    break;

                case 'M':
                    builder.append("MM/");
                    break;

                case 'y':
                    builder.append("yyyy/");
                    break;

                // Characters other than d, M and y add nothing to the pattern.
                default:
                    break;

            }
        }


        // If no character matched, nothing is deleted and the result is " hh:mm:ss a", with a
        // leading space.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        builder.append(" ").append(APP_TIME_FORMAT);
        return builder.toString();
    }

}
