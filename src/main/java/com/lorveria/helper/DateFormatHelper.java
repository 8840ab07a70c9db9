/*
 * Checks epoch-millisecond timestamps against the current clock and holds two shared date formats
 * using a French locale. isElapsedCombined runs hasElapsed on two pairs of timestamp and wait, and
 * joins the two results with OR or AND as its flag chooses.
 */
package com.lorveria.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatHelper {
    public static SimpleDateFormat dateTimeZoneFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ", Locale.FRANCE);
    public static SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

    public static boolean isElapsedCombined(long timeSinceCheck,
                                            long waitingTime,
                                            long timeSinceAttempt,
                                            long attemptMaxDuration,
                                            boolean or) {
        LogManager.logIfDisplayEnabled("DateFormatHelper", "        - time elapsed : ", LogManager.Level.DEBUG);
        boolean logTime = hasElapsed(timeSinceCheck, waitingTime);
        
        LogManager.logIfDisplayEnabled("DateFormatHelper", "        - attempt time elapsed : ", LogManager.Level.DEBUG);
        boolean attemptTime = hasElapsed(timeSinceAttempt, attemptMaxDuration);

        return or ? logTime || attemptTime : logTime && attemptTime;
    }

    /**
     * Subtracts the given timestamp from the current time and requires the gap to exceed the wait
     * strictly. A timestamp 10 minutes old against a 15-minute wait gives false, logged as "10m /
     * 15m".
     */
    private static boolean hasElapsed(long timeSinceCheck, long waitingTime) {
        final Date currentDate = new Date();
        final long elapsedTime = currentDate.getTime() - timeSinceCheck;
        boolean isElapsedTime = elapsedTime > waitingTime;
        final String isElapsedTimeString = isElapsedTime ? "true" : "false";

        String elapsedTimeInMinutes = elapsedTime / 1000 / 60 + "m / " + waitingTime / 1000 / 60 + "m";
        String logTimeResult = "           -> " + isElapsedTimeString + " ( " + elapsedTimeInMinutes + " )";

        LogManager.logIfDisplayEnabled("DateFormatHelper", logTimeResult, LogManager.Level.DEBUG);
        // A timestamp in the future gives a negative gap, which counts as elapsed instead of
        // waiting for the clock to catch up.
        if (elapsedTime < 0) {
            isElapsedTime = true;
            LogManager.logIfDisplayEnabled("DateFormatHelper", "           -> time < 0 -> return TRUE", LogManager.Level.DEBUG);
        }
        return isElapsedTime;
    }
}
