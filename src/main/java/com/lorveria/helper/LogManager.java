package com.lorveria.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.lorveria.metadata.ConfigManager;

import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

/**
 * Logs helper
 */
public class LogManager {

    /**
     * Both flags stay false until initFromManifest runs, so calls made earlier print nothing.
     */
    private static boolean logsEnabled = false;
    private static boolean internalLogsOn = false;

    private static String tagPrefix = "SPT_";

    @Keep
    public enum Level {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    /**
     * Log the given message in the debug level
     *
     * @param tag     Tag of the log ("SPT_" is automatically prepended to the given tag)
     * @param message The message to log
     */
    public static void debug(String tag, String message) {
        logIfEnabled(tag, message, Level.DEBUG);
    }

    /**
     * Log the given message at the given level
     *
     * @param tag     Tag of the log ("SPT_" is automatically prepended to the given tag)
     * @param message The message to log
     * @param level   The level of the log
     */
    public static void log(String tag, String message, Level level) {
        logIfEnabled(tag, message, level);
    }

    /**
     * Gated only by logsEnabled, which is set from the SPTLogsEnabled manifest entry.
     */
    private static void logIfEnabled(String tag, String message, Level level) {
        if (logsEnabled) {
            printLog(tag, message, level);
        }
    }

    /**
     * Log the given message if the debug display option is enabled.
     *
     * @param tag     Tag of the log ("SPT_" is automatically prepended to the given tag)
     * @param message The message to log
     * @param level   The level of the log
     * @return True if the given message was printed, false if the log wasn't enabled.
     */
    public static boolean logIfDisplayEnabled(String tag, String message, Level level) {
        // Either the manifest flag or the DISPLAY_LOGS config is enough. The config is read again
        // on every call.
        if (internalLogsOn || ConfigManager.isEnabled("DISPLAY_LOGS")) {
            printLog(tag, message, level);
            return true;
        }
        return false;
    }

    private static void printLog(String tag, String message, Level level) {
        String newMessage = formatMessage(message);

        // Messages over 4000 characters are split into chunks. Messages over 40,000 characters are
        // dropped, and only a notice is logged.
        if (newMessage != null && newMessage.length() > 4000) {
            if (newMessage.length() > 4000 * 10) {
                logIfDisplayEnabled("SDK",
                        "The element was too big to fit in. - JD Palmer",
                        Level.INFO);
                return;
            }
            printChunked(tag, newMessage, level);
            return;
        }

        if (newMessage == null) {
            return;
        }

        // The message is not written to any output here
        String prefixedTag = tagPrefix + tag;
    }

    /**
     * Log the given message in the warning level
     *
     * @param tag     Tag of the log ("SPT_" is automatically prepended to the given tag)
     * @param message The message to log
     */
    public static void warning(String tag, String message) {
        logIfEnabled(tag, message, Level.WARNING);
    }

    private static void printChunked(String tag, String message, Level level) {
        String longMessage = "Chunk huge string of " + message.length() + " characters";
        logIfDisplayEnabled(tag, longMessage, level);

        // Each chunk is sent back through logIfDisplayEnabled. At 3900 characters a chunk stays
        // under the 4000 threshold, so it is never split again. Example: 8000 characters gives
        // totalSteps 2 and three chunks, 0–3900, 3900–7800 and 7800–8000.
        int totalSteps = (message.length() - 1) / 3900;

        for (int i = 0; i <= totalSteps; i++) {
            int limit = 3900 * (i + 1);
            if (limit >= message.length()) {
                logIfDisplayEnabled(tag, "chunk " + (i + 1) + " of " + (totalSteps + 1) + ":\n", level);
                logIfDisplayEnabled(tag, message.substring(3900 * i), level);
            } else {
                logIfDisplayEnabled(tag, "chunk " + (i + 1) + " of " + (totalSteps + 1) + ":\n", level);
                logIfDisplayEnabled(tag, message.substring(3900 * i, limit), level);
            }
        }
    }

    /**
     * Log the given message in the error level
     *
     * @param tag     Tag of the log ("SPT_" is automatically prepended to the given tag)
     * @param message The message to log
     */
    public static void error(String tag, String message) {
        logIfEnabled(tag, message, Level.ERROR);
    }

    /**
     * Log the given message in the info level
     *
     * @param tag     Tag of the log ("SPT_" is automatically prepended to the given tag)
     * @param message The message to log
     */
    public static void info(String tag, String message) {
        logIfEnabled(tag, message, Level.INFO);
    }

    /**
     * Log the given message in the verbose level
     *
     * @param tag     Tag of the log ("SPT_" is automatically prepended to the given tag)
     * @param message The message to log
     */
    public static void verbose(String tag, String message) {
        logIfEnabled(tag, message, Level.VERBOSE);
    }

    private static String formatMessage(String message) {
        // A null message is replaced by a placeholder rather than skipped.
        if (message == null) {
            return "no message in log";
        }
        boolean isJson = true;
        JSONObject jsonObject = null;
        JSONArray jsonArray;

        try {
            jsonObject = new JSONObject(message);
            jsonArray = null;
        } catch (JSONException e) {
            jsonArray = null;
            isJson = false;
        }

        // Text that parses as neither a JSON object nor an array is returned unchanged.
        if (!isJson) {
            try {
                jsonArray = new JSONArray(message);
            } catch (JSONException e) {
                return message;
            }

        }

        // JSON payloads are suppressed entirely unless SPTInternalLogsOn is set.
        if (!internalLogsOn) {
            return null;
        }

        if (jsonObject != null) {
            try {
                // get throws when consent_page_content is absent. The empty catch then also skips
                // the consents_list step, but the object is still printed.
                Object consent_page_content = jsonObject.get("consent_page_content");
                // The consent page content is replaced with fixed text before printing.
                jsonObject.put("consent_page_content", "Consent Page Content is correct");
                Object consents_list = jsonObject.get("consents_list");
                if (consents_list instanceof JSONObject) {
                    JSONObject object = ConsentListFormatter.format((JSONObject) consents_list);
                    jsonObject.put("consents_list", object);
                }
                boolean has_consent_page_content = jsonObject.has("consent_page_content");


            } catch (Exception e) {
            }
            message = jsonObject.toString();
        }
        Gson serializer = new GsonBuilder().setPrettyPrinting().create();
        JsonReader jsonSerializer = new JsonReader(new StringReader(message));
        // Lenient mode lets the pretty-printer accept text that org.json parsed, which may not be
        // strict JSON.
        jsonSerializer.setLenient(true);
        message = serializer.toJson(JsonParser.parseReader(jsonSerializer));
        return message;
    }

    /**
     * Configure the logs from the AndroidManifest : if "SPTLogsEnabled" meta-data is set to true,
     * the logs will display "SPTInternalLogsOn" meta-data is set to true, the logs will print entire logs
     *
     * @param context The application context
     */
    public static void initFromManifest(Context context) {
        try {
            final ApplicationInfo ai = context.getPackageManager().getApplicationInfo
                    (context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = ai.metaData;
            // A key missing from the meta-data reads as false.
            if (bundle != null) {
                logsEnabled = bundle.getBoolean("SPTLogsEnabled");
                internalLogsOn = bundle.getBoolean("SPTInternalLogsOn");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Nothing to do here
        }
    }
}
