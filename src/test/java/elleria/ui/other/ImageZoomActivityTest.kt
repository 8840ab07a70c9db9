package elleria.ui.other

import android.content.Intent
import android.view.View
import android.widget.ImageView
import localserver.AppStateRule
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import elleria.library.model.gson.ImageTemplate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageZoomActivityTest {

    @get:Rule
    val appState = AppStateRule()

    private fun intent() = Intent(RuntimeEnvironment.getApplication(), ImageZoomActivity::class.java)

    @Test
    fun theImageOfTheTemplateOpensFullScreen() {
        val template = ImageTemplate("http://127.0.0.1:9/img/{name}.{format}?w={width}", "credit")
        val activity = Robolectric.buildActivity(ImageZoomActivity::class.java,
            intent().putExtra("extra_image_template", template)).setup().get()

        assertFalse(activity.isFinishing)
        val image = activity.findViewById<ImageView>(com.batch.android.R.id.image)
        assertEquals(View.VISIBLE, image.visibility)
        assertNotNull(activity.zoomAttacher)
        // the loading indicator stays until the image arrives
        assertEquals(View.VISIBLE, activity.findViewById<View>(com.taltator.addapptr.R.id.progress).visibility)
    }

    @Test
    fun withoutATemplateTheScreenCloses() {
        val activity = Robolectric.buildActivity(ImageZoomActivity::class.java, intent()).create().get()
        assertTrue(activity.isFinishing)
    }
}
