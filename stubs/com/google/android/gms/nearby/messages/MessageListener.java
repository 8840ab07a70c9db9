// Stand-in for Google Nearby Messages (com.google.android.gms:play-services-nearby, which no registry serves):
// the listener of the messages found and lost.
package com.google.android.gms.nearby.messages;

public abstract class MessageListener {

    public void onFound(Message message) {
    }

    public void onLost(Message message) {
    }
}
