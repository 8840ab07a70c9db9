/*
 * Static helpers that read and write single values, and Gson-serialized lists or objects, under
 * string keys in one preferences file. Each call fetches the SharedPreferences instance from the
 * Context again. List stores write JSON text with putString, and the paired retrieve method parses
 * it back with a TypeToken for the element type, so a list must be read by the method matching the
 * one that wrote it. Readers swallow read and parse errors and return 0, "", an empty list or
 * null, depending on the method.
 */
package com.lorveria;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorveria.geodata.model.SPTVisit;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Every method uses the private preferences file "LorveRiaPreferences" (mode 0 is
 * MODE_PRIVATE). A key must be read with the type it was written with. Stores use apply(), so the
 * in-memory value changes at once and the disk write happens in the background.
 */
public class SPTSharedPrefHelper {
    public static boolean hasKey(String key, Context context) {

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);

        return settings.contains(key);
    }

    /**
     * Returns 0 for a missing key and also for a value of another type, because the
     * ClassCastException is caught. A stored 0 therefore looks like absence; use hasKey to tell
     * them apart.
     */
    public static int retrieveInt(String key, Context context) {
        int res = 0;

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);

        if (settings.contains(key)) {
            try {
                res = settings.getInt(key, 0);
            } catch (Exception ignored) {
            }
        }

        return res;
    }

    /**
     * Returns "" when the key is missing or holds a non-string value.
     */
    public static String retrieveString(String key, Context context) {
        String res = "";

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);

        if (settings.contains(key)) {
            try {
                res = settings.getString(key, "");
            } catch (Exception ignored) {
            }
        }

        return res;
    }

    public static long retrieveLong(String key, Context context) {
        long res = 0;

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);

        if (settings.contains(key)) {
            try {
                res = settings.getLong(key, 0);
            } catch (Exception ignored) {
            }
        }

        return res;
    }

    /**
     * Never returns null: a missing key, malformed JSON or the text "null" all produce a new empty
     * list.
     */
    public static ArrayList<SPTVisitGroup> retrieveVisitGroupList(String key, Context context) {
        ArrayList<SPTVisitGroup> res = null;
        Gson gson = new Gson();

        Type arrayType = new TypeToken<ArrayList<SPTVisitGroup>>() {
        }.getType();

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);

        if (settings.contains(key)) {
            try {
                // The TypeToken keeps the element type that erasure would lose; without it Gson
                // would build maps instead of SPTVisitGroup objects.
                res = gson.fromJson(settings.getString(key, ""), arrayType);
            } catch (Exception ignored) {
            }
        }

        if (res == null) {
            res = new ArrayList<>();
        }

        return res;
    }

    /**
     * Same pattern as the visit-group reader, with SPTLocation elements; it yields an empty list
     * on any failure.
     */
    public static ArrayList<SPTLocation> retrieveLocationList(String key, Context context) {
        ArrayList<SPTLocation> res = null;
        Gson gson = new Gson();

        Type arrayType = new TypeToken<ArrayList<SPTLocation>>() {
        }.getType();

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);

        if (settings.contains(key)) {
            try {
                res = gson.fromJson(settings.getString(key, ""), arrayType);
            } catch (Exception ignored) {
            }
        }

        if (res == null) {
            res = new ArrayList<>();
        }

        return res;
    }

    /**
     * Same pattern again for SPTVisit lists, and reads the text written by storeVisitList.
     */
    public static ArrayList<SPTVisit> retrieveVisitList(String key, Context context) {
        ArrayList<SPTVisit> res = null;
        Gson gson = new Gson();

        Type arrayType = new TypeToken<ArrayList<SPTVisit>>() {
        }.getType();

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);

        if (settings.contains(key)) {
            try {
                res = gson.fromJson(settings.getString(key, ""), arrayType);
            } catch (Exception ignored) {
            }
        }

        if (res == null) {
            res = new ArrayList<>();
        }

        return res;
    }

    /**
     * Unlike the list readers, this returns null for a missing or unparsable key.
     */
    public static SPTLocation retrieveLocation(String key, Context context) {
        SPTLocation res = null;
        Gson gson = new Gson();

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);

        if (settings.contains(key)) {
            try {
                res = gson.fromJson(settings.getString(key, ""), SPTLocation.class);
            } catch (Exception ignored) {
            }
        }

        return res;
    }

    /**
     * There is no contains check. A missing key gives "" from getString, and Gson turns "" into
     * null. Any exception, such as a non-string value under the key, also yields null.
     */
    public static <T> T retrieveObject(String key, Class<T> classType, Context context) {
        try {
            Gson gson = new Gson();

            SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);
            return gson.fromJson(settings.getString(key, ""), classType);
        } catch (Exception ignored) {
        }

        return null;
    }

    public static void storeString(String key, String value, Context context) {
        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);
        Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void storeInt(String key, int value, Context context) {
        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);
        Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void storeLong(String key, long value, Context context) {
        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);
        Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Gson writes a null list as the text "null", which the list readers turn back into an empty
     * list.
     */
    public static void storeVisitList(String key, ArrayList<SPTVisit> inputList, Context context) {
        Gson gson = new Gson();

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);
        Editor editor = settings.edit();
        String outputString = gson.toJson(inputList);
        editor.putString(key, outputString);
        editor.apply();
    }

    public static void storeVisitGroupList(String key, ArrayList<SPTVisitGroup> inputList, Context context) {
        Gson gson = new Gson();

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);
        Editor editor = settings.edit();
        String outputString = gson.toJson(inputList);
        editor.putString(key, outputString);
        editor.apply();
    }

    public static void storeLocationList(String key, ArrayList<SPTLocation> inputList, Context context) {
        Gson gson = new Gson();

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);
        Editor editor = settings.edit();
        String outputString = gson.toJson(inputList);
        editor.putString(key, outputString);
        editor.apply();
    }

    /**
     * The value's runtime class is serialized, but retrieveObject needs the same class passed in
     * to rebuild it.
     */
    public static void storeObject(String key, Object value, Context context) {
        Gson gson = new Gson();

        SharedPreferences settings = context.getSharedPreferences("LorveRiaPreferences", 0);
        Editor editor = settings.edit();
        String outputString = gson.toJson(value);
        editor.putString(key, outputString);
        editor.apply();
    }
}
