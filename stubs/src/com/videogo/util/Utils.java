// Stand-in for the camera SDK's small helpers (not served by any registry here): only the members the app's
// code calls.
package com.videogo.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {
    /** A yyyyMMddHHmmss time as a Calendar; null if it is not one. */
    public static Calendar convert14Calender(String time) {
        if (time == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The camera id shown to the user is the camera id itself. */
    public static String getCameraId(String cameraId) {
        return cameraId;
    }

    /** The text after begin up to the next end (or to the close), or null when begin is not in the url. */
    public static String getUrlValue(String url, String begin, String end) {
        int from = url.indexOf(begin);
        if (from < 0) {
            return null;
        }
        from += begin.length();
        int to = url.indexOf(end, from);
        return to < 0 ? url.substring(from) : url.substring(from, to);
    }

    public static boolean isBlankExt(String s) {
        return s == null || TextUtils.isEmpty(s.trim());
    }
}
