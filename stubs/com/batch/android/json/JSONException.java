// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): its copy of org.json's
// exception.
package com.batch.android.json;

public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }
}
