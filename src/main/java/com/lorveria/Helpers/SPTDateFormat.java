package com.lorveria.Helpers;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's shared date formats. SnowflakeFormat stamps the local dates of reports, errors and
 * locations (and parses them back); ApiFormat stamps the CMP calls ("displayedAt"). Threads share
 * them: each formats and parses one date at a time.
 */
public class SPTDateFormat {
    public static final SimpleDateFormat SnowflakeFormat =
            new SharedDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static final SimpleDateFormat ApiFormat =
            new SharedDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private SPTDateFormat() {
    }

    /** A SimpleDateFormat, whose one calendar would mix the dates of calls made at once, taken by one call at a time. */
    private static class SharedDateFormat extends SimpleDateFormat {
        SharedDateFormat(String pattern) {
            super(pattern, Locale.US);
        }

        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }

        @Override
        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }
    }
}
