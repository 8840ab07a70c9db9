/*
 * Wraps a SharedPreferences file with typed reads and writes. Writes go through apply. Reads check
 * contains first, and they fall back to zero, an empty value or the given default when the key is
 * missing or reading it throws, logging the exception. Objects and lists are saved as Gson JSON
 * strings, while storeToString keeps an object's toString form, which getJsonArray and
 * getJsonObject can parse back.
 */
package com.lorveria.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * Every helper uses the private LorveRiaPreferences file, except hasDefaultPreference.
 */
public class SharedPrefHelper {
    public static boolean hasKey(String key, Context context) {
        final SharedPreferences sharedPref = context
                .getSharedPreferences("LorveRiaPreferences", Context.MODE_PRIVATE);

        return sharedPref.contains(key);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public static void storeBoolean(Context context, String key, boolean value) {
        final SharedPreferences sharedPref = context
                .getSharedPreferences("LorveRiaPreferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(key, value);
        editor.apply();
        LogManager.logIfDisplayEnabled("SharedPrefHelper",
                "Store bool : " + value + " key : " + key,
                LogManager.Level.VERBOSE);
    }

    /**
     * Returns 0 both for a missing key and for a value of another type, whose exception is caught
     * and logged. A stored zero therefore looks the same as either case.
     */
    public static int getInt(String key, Context context) {
        int returnInt = 0;
        final SharedPreferences sharedPref = context.getSharedPreferences("LorveRiaPreferences",
                Context.MODE_PRIVATE);

        if (sharedPref.contains(key)) {
            try {
                returnInt = sharedPref.getInt(key, 0);
            } catch (Exception e) {
                LogManager.error("SharedPrefHelper", "Couldn't retrieveInt: " + e);
            }
        }
        return returnInt;
    }

    /**
     * A missing key, an empty stored string, or text that is not a JSON array all give a new empty
     * array, never null.
     */
    public static JSONArray getJsonArray(String key, Context context) {
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("LorveRiaPreferences", Context.MODE_PRIVATE);
            final String placeListJSON = sharedPreferences.getString(key, "");
            if (!placeListJSON.isEmpty()) {
                return new JSONArray(placeListJSON);
            }
        } catch (Exception e) {
            LogManager.error("SharedPrefHelper", "Couldn't retrieveJSONArray: " + e);
        }
        return new JSONArray();
    }

    /**
     * Uses the same fallbacks as getJsonArray, returning an empty JSONObject instead.
     */
    public static JSONObject getJsonObject(String key, Context context) {
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("LorveRiaPreferences", Context.MODE_PRIVATE);
            final String placeListJSON = sharedPreferences.getString(key, "");
            if (!placeListJSON.isEmpty()) {
                return new JSONObject(placeListJSON);
            }
        } catch (Exception e) {
            LogManager.error("SharedPrefHelper", "Couldn't retrieveJSONObject: " + e);
        }
        return new JSONObject();
    }

    /**
     * A missing key, or a value that is not a string, returns the empty string.
     */
    public static String getString2(String key, Context context) {
        String returnString = "";
        final SharedPreferences sharedPref = context.getSharedPreferences("LorveRiaPreferences", Context.MODE_PRIVATE);
        if (sharedPref.contains(key)) {
            try {
                returnString = sharedPref.getString(key, "");
            } catch (Exception e) {
                LogManager.error("SharedPrefHelper", "Couldn't retrieveString: " + e);
            }
        }
        return returnString;
    }

    /**
     * The default is returned when the key is absent or reading it as a boolean throws.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        boolean returnBool = defaultValue;
        final SharedPreferences sharedPref = context.getSharedPreferences("LorveRiaPreferences",
                Context.MODE_PRIVATE);
        if (sharedPref.contains(key)) {
            try {
                returnBool = sharedPref.getBoolean(key, defaultValue);
            } catch (Exception e) {
                LogManager.error("SharedPrefHelper", "Couldn't retrieveBool: " + e);
            }
        }
        return returnBool;
    }

    public static boolean getBooleanDefaultFalse(String key, Context context) {
        return getBoolean(context, key, false);
    }

    public static void storeInt(String key, int value, Context context) {
        final SharedPreferences sharedPref = context.getSharedPreferences("LorveRiaPreferences",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(key, value);
        editor.apply();
        LogManager.logIfDisplayEnabled("SharedPrefHelper",
                "Store int : " + value + " key : " + key,
                LogManager.Level.VERBOSE);
    }

    /**
     * Returns 0 for a missing key. An int saved with storeInt is not read back here, because
     * getLong throws on it and the error is caught.
     */
    public static long getLong(Context context, String key) {
        long returnLong = 0;
        final SharedPreferences sharedPref = context.getSharedPreferences("LorveRiaPreferences",
                Context.MODE_PRIVATE);

        if (sharedPref.contains(key)) {
            try {
                returnLong = sharedPref.getLong(key, 0);
            } catch (Exception e) {
                LogManager.error("SharedPrefHelper", "Couldn't retrieveLong: " + e);
            }
        }
        return returnLong;
    }

    public static void storeString(String key, String value, Context context) {
        final SharedPreferences sharedPref = context.getSharedPreferences("LorveRiaPreferences",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(key, value);
        editor.apply();
        LogManager.logIfDisplayEnabled("SharedPrefHelper",
                "Store String : " + value + " key : " + key,
                LogManager.Level.VERBOSE);
    }

    public static void storeLong(String key, long value, Context context) {
        final SharedPreferences sharedPref = context.getSharedPreferences("LorveRiaPreferences",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();

        editor.putLong(key, value);
        editor.apply();
        LogManager.logIfDisplayEnabled("SharedPrefHelper",
                "Store long : " + value + " key : " + key,
                LogManager.Level.VERBOSE);
    }

    /**
     * Gson turns the object into a JSON string, which is read back with getObject for one class or
     * with getList when a list was stored.
     */
    public static void storeObject(Context context, String key, Object object) {
        final Gson gson = new Gson();
        final SharedPreferences sharedPref = context.getSharedPreferences("LorveRiaPreferences",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        final String objectAsString = gson.toJson(object);

        editor.putString(key, objectAsString);
        editor.apply();
    }

    /**
     * A missing key reads as the empty string, for which Gson returns null. Malformed JSON or a
     * type mismatch is caught and also gives null.
     */
    public static <T> T getObject(Context context, String key, Class<T> classOfT) {
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("LorveRiaPreferences", Context.MODE_PRIVATE);
            final String placeListJSON = sharedPreferences.getString(key, "");
            final Gson gson = new Gson();
            return gson.fromJson(placeListJSON, classOfT);
        } catch (Exception e) {
            LogManager.error("SharedPrefHelper", "Couldn't retrieveObject: " + e);
        }
        return null;
    }

    /**
     * The list is stored as a JSON array, so getList must be given the matching array class. For
     * example, a list of strings is read with getList(key, String[].class, context).
     */
    public static void storeList(Context context, String key, ArrayList list) {
        SharedPrefHelper.storeObject(context, key, list);
    }

    /**
     * Always returns a non-null list. A missing key, bad JSON or a null parse result all end in a
     * new empty list.
     */
    public static <T> ArrayList<T> getList(String key, Class<T[]> classOfT, Context context) {
        final Gson gson = new Gson();
        ArrayList<T> returnList = null;
        final SharedPreferences sharedPref = context.getSharedPreferences("LorveRiaPreferences",
                Context.MODE_PRIVATE);

        if (sharedPref.contains(key)) {
            try {
                final T[] result = gson.fromJson(sharedPref.getString(key, ""), classOfT);
                returnList = new ArrayList<>(Arrays.asList(result));
            } catch (Exception e) {
                LogManager.error("SharedPrefHelper", "Couldn't retrieveList: " + e);
            }
        }
        if (returnList == null) {
            returnList = new ArrayList<>();
        }
        return returnList;
    }

    /**
     * Saves object.toString(), so a JSONObject or JSONArray stored here can be read with
     * getJsonObject or getJsonArray. A null object throws.
     */
    public static void storeToString(String key, Object object, Context context) {
        final SharedPreferences sharedPref = context
                .getSharedPreferences("LorveRiaPreferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        final String objectString = object.toString();

        editor.putString(key, objectString);
        editor.apply();
    }

    public static boolean hasDefaultPreference(Context context, String key) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.contains(key);
    }
}
