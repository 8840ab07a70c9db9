// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing), which no registry
// serves here: the index keeps nothing; each update completes at once.
package com.google.firebase.appindexing;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public abstract class FirebaseAppIndex {

    private static FirebaseAppIndex instance;

    public static synchronized FirebaseAppIndex getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAppIndex() { };
        }
        return instance;
    }

    public Task<Void> update(Indexable... indexables) {
        return Tasks.forResult(null);
    }
}
