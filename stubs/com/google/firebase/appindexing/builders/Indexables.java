// Stand-in for Firebase App Indexing's Indexables builders (firebase-appindexing, not served here).
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public final class Indexables {

    private Indexables() {
    }

    public static Indexable newSimple(final String name, final String url) {
        return new Indexable() {
            @Override
            public String toString() {
                return name + " " + url;
            }
        };
    }
}
