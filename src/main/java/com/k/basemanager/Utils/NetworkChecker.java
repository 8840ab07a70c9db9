package com.k.basemanager.Utils;

import android.content.BroadcastReceiver;

/**
 * Receiver of connectivity changes (CONNECTIVITY_ACTION) that the manager registers while it
 * monitors; the manager's subclass says what a change does.
 */
public abstract class NetworkChecker extends BroadcastReceiver {
}
