package com.dalrofen.arviewer

import android.content.Intent
import android.net.Uri
import android.view.View
import fr.playsoft.elleria.R
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The AR viewer, started as Android starts it: an intent whose data is the model's address. This
// host has no ARCore (the stand-in answers that the device is not compatible).
@RunWith(RobolectricTestRunner::class)
class ViewerActivityTest {

    @get:Rule
    val appState = AppStateRule()

    private fun open(model: String): ViewerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ViewerActivity::class.java).setData(Uri.parse(model))
        return Robolectric.buildActivity(ViewerActivity::class.java, intent).setup().get()
    }

    @Test
    fun withoutARCoreNoSessionStartsAndCloseLeavesTheViewer() {
        val activity = open("https://models.example/chair.sfb")
        assertFalse(activity.arView.isSessionStarted)
        assertFalse(Analytics.instance().events.contains(Analytics.Event.STARTED))

        activity.findViewById<View>(R.id.activity_viewer_OverlayUI_closeButton).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aModelThatIsNotSfbShowsTheLoadingError() {
        val activity = open("file:///sdcard/chair.obj")
        activity.loadUri(Uri.parse("file:///sdcard/chair.obj"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.activity_viewer_LoadingModal).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.activity_viewer_LoadingModal_ErrorFrame).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.activity_viewer_LoadingModal_DownloadFrame).visibility)
    }
}
