package unnamed

import android.app.Application
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The sign-in forms' submit button: enabled only once the email and the password are valid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnableWhenValidWatcherTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Typing edits the field's Editable in place (setText would replace it). */
    private fun EditText.type(value: String) {
        text.replace(0, text.length, value)
    }

    @Test
    fun submitIsEnabledOnlyForAValidEmailAndPassword() {
        val email = EditText(context)
        val password = EditText(context)
        val submit = Button(context)
        val enabler = EnableWhenValidWatcher(
            submit,
            FieldValidator(null, email.text, Patterns.EMAIL_ADDRESS),
            FieldValidator(null, password.text, FieldValidator.PASSWORD_PATTERN)
        )
        email.addTextChangedListener(enabler)
        password.addTextChangedListener(enabler)

        email.type("demo@example")
        password.type("demo1234")
        assertFalse(submit.isEnabled)

        email.type("demo@example.com")
        assertTrue(submit.isEnabled)

        // A harmless slip: a password too short.
        password.type("demo")
        assertFalse(submit.isEnabled)
    }
}
