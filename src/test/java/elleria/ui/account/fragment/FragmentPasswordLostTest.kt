package elleria.ui.account.fragment

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import elleria.ui.account.activity.ActivityPasswordLost
import elleria.worker.LocalApi
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The lost-password screen as the login screen opens it: the e-mail typed in the form goes to the
// account API (Zenbetix backend, GET account/password?email=...), and the screen closes once the
// server accepts it.
@RunWith(RobolectricTestRunner::class)
class FragmentPasswordLostTest {

    @get:Rule
    val api = LocalApi(body = "")

    private fun submit(email: String): ActivityPasswordLost {
        val activity = Robolectric.buildActivity(ActivityPasswordLost::class.java).setup().get()
        activity.findViewById<EditText>(com.taltator.addapptr.R.id.email).setText(email)
        activity.findViewById<Button>(com.taltator.addapptr.R.id.button).performClick()
        // the request runs on a loader thread; its answer comes back on the main looper
        idleUntil { activity.isFinishing || api.calls.isNotEmpty() && api.status != 200 }
        if (!activity.isFinishing && api.calls.isNotEmpty() && api.status != 200) {
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun theEmailIsSentAndTheScreenCloses() {
        val activity = submit("jean@example.com")

        assertEquals(listOf("GET /zenbetix/account/password?email=jean@example.com"), api.calls.map { "${it.method} ${it.path}?${it.query}" })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyEmailIsRefusedWithoutACall() {
        val activity = submit("   ")

        assertTrue(api.calls.isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anAddressTheServerRefusesKeepsTheScreenOpen() {
        api.status = 404
        val activity = submit("nobody@example")

        assertEquals(1, api.calls.size)
        assertFalse(activity.isFinishing)
    }
}
