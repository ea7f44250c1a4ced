package com.valnodex.headline.constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * How long before now a time was (milliseconds): "just now" under a minute, then minutes, then
     * hours under a day, else the date and time.
     */
    public static String format(long now, long time) {
        long minutes = (now - time) / 60000;
        if (minutes < 1) {
            return "just now";
        } else if (minutes < 60) {
            return minutes + " min ago";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + " h ago";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
