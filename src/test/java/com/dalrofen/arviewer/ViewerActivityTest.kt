package com.dalrofen.arviewer

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import fr.playsoft.elleria.R
import localserver.LocalServerRule
import localserver.settle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

// The AR viewer, started as Android starts it: an intent whose data is the model's address. This
// host is a device with AR (the ARCore stand-in), whose camera the user grants or not.
@RunWith(RobolectricTestRunner::class)
class ViewerActivityTest {

    @get:Rule
    val local = LocalServerRule(File("src/test/resources/localserver"))

    private fun open(model: String): ViewerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ViewerActivity::class.java).setData(Uri.parse(model))
        return local.closeAfter(Robolectric.buildActivity(ViewerActivity::class.java, intent).setup()).get()
    }

    @Test
    fun withoutTheCameraNoSessionStartsAndCloseLeavesTheViewer() {
        val activity = open("https://models.example/chair.sfb")
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertFalse(activity.arView.isSessionStarted)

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

    @Test
    fun aTapOnTheHelpPagesAfterAFlickStaysOnThePage() {
        val activity = open("https://models.example/chair.sfb")
        val panel = activity.helpPanel
        val pages = panel.scrollView
        fun touch(action: Int) = pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 100f, 0))

        // a short quick swipe turns to the next page
        touch(MotionEvent.ACTION_DOWN)
        pages.scrollTo(30, 0)
        touch(MotionEvent.ACTION_UP)
        assertEquals(1, panel.currentPage)

        // a plain tap, without moving, stays there
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        assertEquals(1, panel.currentPage)
    }

    @Test
    fun withTheCameraTheModelIsDownloadedLoadedAnchoredAndPlacedByATap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = open(local.server.baseUrl("arviewer") + "chair.sfb")
        val placeHint = activity.findViewById<View>(R.id.activity_viewer_PlaceModal)

        // downloaded, loaded, then anchored on the floor found under the view: the hint to tap
        settle { placeHint.visibility == View.VISIBLE }
        assertTrue(activity.arView.model.loaded && activity.arView.model.anchored)
        assertTrue(Analytics.instance().events.containsAll(listOf(Analytics.Event.OBJECT_LOADED, Analytics.Event.PLANE_DETECTED)))

        // a tap places it; the hint gives way to the capture button
        activity.arView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160f, 240f, 0))
        settle { activity.overlayUI.captureShown }
        assertTrue(activity.arView.model.placed)
        assertTrue(Analytics.instance().events.contains(Analytics.Event.OBJECT_PLACED))
    }
}
