/*
 * Reports the user's consent choice once. setConsent stores it, and report builds the shared ad
 * request parameters, drops the app entry and adds consent as "1" or "0". It then issues a GET
 * request with a retry listener and clears the stored value, so a repeated call sends nothing.
 */
package com.taltator.addapptr;

import android.util.Log;

import com.taltator.addapptr.http.AdRequestParams;
import com.taltator.addapptr.http.GetRequest;
import com.taltator.addapptr.module.Logger;

import java.util.HashMap;

public class CMPStatisticsReporter extends DataReporter {
    /**
     * Eagerly created shared instance returned by getInstance.
     */
    public static final CMPStatisticsReporter ourInstance = new CMPStatisticsReporter();

    public static final String REPORT_URL = "https://cmp.aatkit.com/cgi-bin/cmp.cgi";

    public static CMPStatisticsReporter getInstance() {
        return ourInstance;
    }

    public Boolean consent;

    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    @Override
    public String getReportUrl() {
        return REPORT_URL;
    }

    public void report() {
        if (consent != null) {
            if (Logger.isLoggable(Log.INFO)) {
                Logger.i(this, "Reporting CMP statistics.");
            }

            String value = consent ? "1" : "0";

            HashMap<String, String> parameters = AdRequestParams.toHashMap(true);

            parameters.remove("app");

            parameters.put("consent", value);

            new GetRequest(REPORT_URL, parameters, createRetryListener(parameters));
        }
        consent = null;
    }
}
