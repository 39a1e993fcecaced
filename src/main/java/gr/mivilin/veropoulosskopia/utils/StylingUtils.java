/*
 * Text helpers for views: wrapping HTML for a web-view body, substituting empty text for null,
 * treating the literal "null" as empty, and striking through a TextView's whole text.
 */
package gr.mivilin.veropoulosskopia.utils;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

public class StylingUtils {

    private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

    public static String htmlDetailsStyling(String data) {
        return "<body style='margin:8; padding:8; text-align:justify;'>" + data + "</body>";
    }

    public static Object getEmptyTextForNull(Object o) {
        return o == null ? "" : o;
    }

    public static boolean isNullOrEmpty(String string) {
        // Example: null, "" and "NULL" all count as empty. " " does not, because TextUtils.isEmpty
        // checks only the length.
        return TextUtils.isEmpty(string) || "null".equalsIgnoreCase(string);
    }

    public static boolean isNotNullOrEmpty(String string) {
        return !isNullOrEmpty(string);
    }

    public static void setStrikethroughSpan(TextView tv, String string) {
        // BufferType.SPANNABLE makes getText return a Spannable, which the cast below depends on.
        // The span then covers the string from 0 to its length.
        tv.setText(string, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) tv.getText();
        spannable.setSpan(STRIKE_THROUGH_SPAN, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
