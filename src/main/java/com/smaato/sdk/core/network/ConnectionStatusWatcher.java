/*
 * Turns Android connectivity changes into debounced notifications that carry no value, which
 * callers subscribe to through getStatusNotifier. On Android P and later the constructor registers
 * a default-network callback whose onAvailable and onLost push Whatever.INSTANCE into the sender.
 * On older versions it registers a broadcast receiver for the connectivity-change action, which
 * does the same on every broadcast. Both paths feed a sender created with a debounce value of 500,
 * so bursts of events reach subscribers as fewer notifications.
 */
package com.smaato.sdk.core.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Whatever;
import com.smaato.sdk.core.util.notifier.ChangeNotifier;
import com.smaato.sdk.core.util.notifier.ChangeSender;
import com.smaato.sdk.core.util.notifier.ChangeSenderUtils;

public class ConnectionStatusWatcher {

    /**
     * Static, so it is shared by all watchers. Once it is set, later instances on P and above
     * register nothing, and their own statusSender receives no network events.
     */
    private static NetworkChangeCallback networkCallback;
    private final ChangeSender<Whatever> statusSender;

    /**
     * Both overrides send the same marker value, so subscribers learn only that something changed,
     * not whether a network appeared or vanished.
     */
    private static final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
        private final ChangeSender<Whatever> sender;

        private NetworkChangeCallback(ChangeSender<Whatever> changeSender) {
            this.sender = Objects.requireNonNull(changeSender, "Parameter changeSender cannot be null for SomaNetworkCallback::new");
        }

        @Override
        public final void onAvailable(Network network) {
            this.sender.newValue(Whatever.INSTANCE);
        }

        @Override
        public final void onLost(Network network) {
            this.sender.newValue(Whatever.INSTANCE);
        }
    }

    private static final class ConnectionBroadcastReceiver extends BroadcastReceiver {
        private final ChangeSender<Whatever> sender;

        private ConnectionBroadcastReceiver(ChangeSender<Whatever> changeSender) {
            this.sender = Objects.requireNonNull(changeSender, "Parameter changeSender cannot be null for ConnectionBroadcastReceiver::new");
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            this.sender.newValue(Whatever.INSTANCE);
        }
    }

    /**
     * Stores the callback in the static field before registering it; the constructor's null check
     * relies on that field.
     */
    private void registerNetworkCallback(ConnectivityManager connectivityManager) {
        NetworkChangeCallback networkChangeCallback = new NetworkChangeCallback(this.statusSender);
        networkCallback = networkChangeCallback;
        connectivityManager.registerDefaultNetworkCallback(networkChangeCallback);
    }

    ConnectionStatusWatcher(Logger logger, Application application) {
        // The callback or receiver registered below receives this same sender, so every change
        // event flows into it.
        this.statusSender = ChangeSenderUtils.createDebounceChangeSender(Whatever.INSTANCE, 500);
        Objects.requireNonNull(application, "Parameter application cannot be null for ConnectionStatusWatcher::new");
        Objects.requireNonNull(logger, "Parameter logger cannot be null for ConnectionStatusWatcher::new");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The network callback is registered only once for all instances
            if (networkCallback == null) {
                // If getSystemService yields null, nothing is registered and networkCallback stays
                // null, so the next instance tries again.
                Objects.onNotNull(application.getSystemService(ConnectivityManager.class), connectivityManager -> registerNetworkCallback(connectivityManager));
            }
            return;
        }
        // Below P each instance registers its own receiver, which feeds only that instance's
        // sender.
        application.registerReceiver(new ConnectionBroadcastReceiver(this.statusSender), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Exposes the sender only as a notifier, so subscribers can listen but cannot push values.
     */
    public ChangeNotifier<Whatever> getStatusNotifier() {
        return this.statusSender;
    }
}
