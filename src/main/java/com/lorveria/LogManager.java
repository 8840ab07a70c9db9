/*
 * Routes log messages through two switches: external for d, w, v and e, and internal for SDK-only
 * messages. JSON payloads are pretty-printed with Gson, and output longer than 4000 characters is
 * split into numbered chunks. The two flags are static and shared by every caller, and initLogs
 * sets both.
 */
package com.lorveria;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import unnamed.StringBuilderFactory;

public class LogManager {
    private static final int MAX_PARTIAL_LENGTH = 3900;
    /**
     * Both flags stay true until initLogs is called.
     */
    public static boolean externalLogsEnabled = true;
    public static boolean internalLogsEnabled = true;

    public static void initLogs(boolean externalLogsEnabled, boolean internalLogsEnabled) {
        LogManager.externalLogsEnabled = externalLogsEnabled;
        LogManager.internalLogsEnabled = internalLogsEnabled;
    }

    public enum Level {
        VERBOSE,
        DEBUG,
        WARNING,
        ERROR
    }

    public static void d(String tag, String msg) {
        external(tag, msg, Level.DEBUG);
    }

    public static void w(String tag, String msg) {
        external(tag, msg, Level.WARNING);
    }

    public static void v(String tag, String msg) {
        external(tag, msg, Level.VERBOSE);
    }

    public static void e(String tag, String msg) {
        external(tag, msg, Level.ERROR);
    }

    public static void internal(String tag, String msg, Level level) {
        // internal and external differ only in which flag gates them; both go to printLog.
        if (!internalLogsEnabled) return;
        printLog(tag, msg, level);
    }

    public static void external(String tag, String msg, Level level) {
        if (!externalLogsEnabled) return;
        printLog(tag, msg, level);
    }

    public static void printLog(String tag, String message, Level level) {
        String formatted = prettyJson(message);
        // Only output above 4000 characters is split; a null from prettyJson skips splitting.
        if (formatted != null && formatted.length() > 4000) {
            chunkDown(tag, formatted, level);
        } else {
            switch (level) {
                case DEBUG:
                    break;
                case WARNING:
                    break;
                case VERBOSE:
                    break;
                case ERROR:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the input unchanged when it is neither a JSON object nor a JSON array. Valid JSON
     * gives null when internal logs are off, and otherwise Gson's pretty-printed form.
     */
    public static String prettyJson(String jsonString) {
        Object consentPageContent = null;
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            // not compatible
        }
        if (json == null) {
            try {
                new JSONArray(jsonString);
            } catch (JSONException e) {
                // not compatible
                return jsonString;
            }
        }
        // This line is reached only for valid JSON, so plain text is still returned with internal
        // logs off.
        if (!internalLogsEnabled) {
            return null;
        }
        if (json != null) {
            try {
                // get throws when the key is missing, which skips the put and leaves
                // consentPageContent null. When the key is present, its value is swapped for a
                // fixed text, so the printed JSON never carries the page content.
                consentPageContent = json.get("consent_page_content");
                json.put("consent_page_content", "Consent Page Content is correct");
            } catch (Exception ignored) { }
            jsonString = json.toString();
        }
        GsonBuilder formatter = new GsonBuilder();
        formatter.setPrettyPrinting();
        String formattedJson = formatter.create().toJson(JsonParser.parseString(jsonString));
        if (json != null && consentPageContent != null) {
            try {
                // Puts the saved value back into the JSONObject after formatting.
                json.put("consent_page_content", consentPageContent);
            } catch (Exception e) {
                internal("Internal Logs", "Couldn't parse String correctly: " + e, Level.ERROR);
            }
        }
        return formattedJson;
    }

    public static void chunkDown(String tag, String msg, Level level) {
        // Chunks go through internal, so they print only while internal logs are on, whatever the
        // level.
        internal(tag, StringBuilderFactory.start("Chunk huge string of ").append(msg.length()).append(" characters").toString(), Level.DEBUG);

        // Pieces are 3900 characters. For a 9000-character message chunkCount is 2, so the loop
        // runs three times: 0–3900, 3900–7800, then the last 1200 characters from 7800. Each piece
        // is headed "chunk i of 3".
        int chunkCount = msg.length() / MAX_PARTIAL_LENGTH;

        for (int i = 0; i <= chunkCount; i++) {
            int max = MAX_PARTIAL_LENGTH * (i + 1);

            // The last piece takes the remainder with substring(start), so it never reads past the
            // end.
            if (max >= msg.length()) {
                internal(tag, StringBuilderFactory.startWithInt("chunk ", i+1, " of ").append(chunkCount+1).append(":\n").toString(), level);
                internal(tag, msg.substring(MAX_PARTIAL_LENGTH * i), level);
            } else {
                internal(tag, StringBuilderFactory.startWithInt("chunk ", i+1, " of ").append(chunkCount+1).append(":\n").toString(), level);
                internal(tag, msg.substring(MAX_PARTIAL_LENGTH * i, max), level);
            }
        }
    }
}
