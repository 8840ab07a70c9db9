// Stand-in for Firebase App Indexing's Action (firebase-appindexing, not served here): a user action
// on a page.
package com.google.firebase.appindexing;

public interface Action {
}
