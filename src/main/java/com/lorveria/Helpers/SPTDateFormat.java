package com.lorveria.Helpers;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The SDK's shared date formats. SnowflakeFormat stamps the local dates of reports, errors and
 * locations (and parses them back); ApiFormat stamps the CMP calls ("displayedAt").
 */
public class SPTDateFormat {
    public static final SimpleDateFormat SnowflakeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    public static final SimpleDateFormat ApiFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    private SPTDateFormat() {
    }
}
