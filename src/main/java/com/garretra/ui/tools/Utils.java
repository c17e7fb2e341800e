package com.garretra.ui.tools;

import java.util.Locale;

/** Small text helpers of the download notifications. */
public class Utils {

    /** The text cut to at most max characters, ending with "..." when it was cut. */
    public static String limitString(String text, int max) {
        if (text == null) return "";
        return text.length() <= max ? text : text.substring(0, Math.max(0, max - 3)) + "...";
    }

    /** A download speed in bytes per second as text, e.g. 1536 gives "1.5 KB/s"; negative: "". */
    public static String speedCal(long bytesPerSecond) {
        if (bytesPerSecond < 0) return "";
        if (bytesPerSecond < 1024) return bytesPerSecond + " B/s";
        double kb = bytesPerSecond / 1024.0;
        if (kb < 1024) return String.format(Locale.US, "%.1f KB/s", kb);
        return String.format(Locale.US, "%.1f MB/s", kb / 1024.0);
    }
}
