// Stand-in for Firebase App Indexing's Indexable (firebase-appindexing, not served here): a page's
// name and url.
package com.google.firebase.appindexing;

public interface Indexable {
}
