// Stand-in for Google Nearby Messages (com.google.android.gms:play-services-nearby, which no registry serves):
// the entry point that the push SDK's beacon service (com.batch.android.BeaconIntentService) calls. No
// subscription is ever made here, so an intent carries no message: handleIntent reads the messages that an
// intent holds (extra "com.google.android.gms.nearby.messages.MESSAGES", a list of Message) and reports
// each as found.
package com.google.android.gms.nearby;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesOptions;

import java.util.ArrayList;

public final class Nearby {

    public static final Api<MessagesOptions> MESSAGES_API = new Api<>("Nearby.MESSAGES_API",
            new Api.AbstractClientBuilder<Api.Client, MessagesOptions>() {
            }, new Api.ClientKey<Api.Client>());

    public static final Messages Messages = new Messages();

    private Nearby() {
    }

    public static final class Messages {

        public static final String EXTRA_MESSAGES = "com.google.android.gms.nearby.messages.MESSAGES";

        private Messages() {
        }

        public void handleIntent(Intent intent, MessageListener listener) {
            ArrayList<Message> messages = intent.getParcelableArrayListExtra(EXTRA_MESSAGES);
            if (messages == null) {
                return;
            }
            for (Message message : messages) {
                listener.onFound(message);
            }
        }
    }
}
