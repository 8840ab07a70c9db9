package com.smaato.sdk.core.network

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import com.smaato.sdk.core.log.Logger
import org.junit.Assert.assertEquals
import localserver.LocalServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The ad SDK's connectivity signal: one system callback for the process, whatever the number of watchers.
@RunWith(RobolectricTestRunner::class)
class ConnectionStatusWatcherTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun connectivityChangesReachTheFirstWatchersListeners() {
        val app: Application = RuntimeEnvironment.getApplication()
        val logger = object : Logger {}
        val first = ConnectionStatusWatcher(logger, app)
        ConnectionStatusWatcher(logger, app)
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        assertEquals(1, callbacks.size)

        var signals = 0
        first.statusNotifier.addListener { signals++ }
        callbacks.first().onLost(null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(1, signals)
    }
}
