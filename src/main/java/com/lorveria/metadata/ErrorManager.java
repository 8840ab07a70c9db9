package com.lorveria.metadata;

import android.content.Context;

import com.lorveria.helper.SharedPrefHelper;

import org.json.JSONArray;

/**
 * The SDK's error reporter: it keeps the errors of its requests (NetworkManager) in the SDK's
 * preferences, the latest MAX_ERRORS of them, until they are reported.
 */
public class ErrorManager {
    static final String ERRORS_KEY = "SPT_ERRORS";
    static final int MAX_ERRORS = 50;

    private final Context context;

    public ErrorManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Keeps the entry; the oldest ones go when more than MAX_ERRORS are kept. A null entry is ignored. */
    public synchronized void storeError(ErrorEntry entry) {
        if (entry == null) {
            return;
        }
        JSONArray stored = SharedPrefHelper.getJsonArray(ERRORS_KEY, context);
        JSONArray kept = new JSONArray();
        for (int i = Math.max(0, stored.length() - (MAX_ERRORS - 1)); i < stored.length(); i++) {
            kept.put(stored.opt(i));
        }
        kept.put(entry.toJson());
        SharedPrefHelper.storeString(ERRORS_KEY, kept.toString(), context);
    }
}
