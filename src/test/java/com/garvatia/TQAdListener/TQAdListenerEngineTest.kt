package com.garvatia.TQAdListener

import org.junit.Assert.assertEquals
import localserver.LocalServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The audio ad listener before its engine is initialised: each call tells the delegates why nothing happens.
@RunWith(RobolectricTestRunner::class)
class TQAdListenerEngineTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun anUninitialisedEngineReportsItInsteadOfListening() {
        val errors = mutableListOf<TQCode>()
        var started = 0
        val delegate = object : TQAdListenerDelegate {
            override fun didStartListening() { started++ }
            override fun didStopListening() {}
            override fun didUpdateDatabase() {}
            override fun didDetectAd(trigger: TQTrigger) {}
            override fun didFailWithError(info: TQInfo) { errors += info.code }
        }
        val engine = TQAdListenerEngine.getInstance()
        engine.addDelegate(delegate)
        engine.addDelegate(delegate)

        engine.startListening()
        engine.onResume()

        assertEquals(listOf(TQCode.RECO_ENGINE_UNINITIALIZED, TQCode.RECO_ENGINE_UNINITIALIZED), errors)
        assertEquals(0, started)
        engine.onDestroy()
    }
}
