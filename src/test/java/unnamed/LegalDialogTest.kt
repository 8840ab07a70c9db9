package unnamed

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.torvito.android.api.pojo.LegalInfo
import com.torvito.android.api.pojo.LegalUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The sign-in library's legal dialog (terms of use and data charter) and its links. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegalDialogTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        .apply { setTheme(R.style.AppTheme) }

    private val legal = LegalUserInfo(LegalInfo("cgu", 3), LegalInfo("cdd", 2))

    private class Host : LegalDialogHost {
        var dialog: LegalDialog? = null
        val opened = mutableListOf<String>()
        override val legalState: LegalDialog? get() = dialog
        override fun showLegalDialog(context: Context, userShouldValidate: Boolean, info: LegalUserInfo?, listener: LegalDialog.LegalListener?) {}
        override fun openUrl(context: Context, url: String) {
            opened += url
        }
    }

    private class Answers : LegalDialog.LegalListener {
        val accepted = mutableListOf<LegalUserInfo?>()
        val rejected = mutableListOf<LegalUserInfo?>()
        override fun onAccept(legal: LegalUserInfo?) {
            accepted += legal
        }
        override fun onReject(legal: LegalUserInfo?) {
            rejected += legal
        }
    }

    @Test
    fun userWhoMustValidateAnswersWithTheButtonsAndTheLinksOpenThroughTheScreen() {
        val host = Host()
        val answers = Answers()
        host.dialog = host.createDialog(activity, true, host, legal, answers)
        assertTrue(host.shouldShowCgu())

        host.dialog!!.show()
        val shown = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(host.dialog!!.isShowing())
        // A second dialog is never stacked on the one showing.
        assertFalse(host.shouldShowCgu())

        val cgu = shown.findViewById<TextView>(R.id.acceptCGUTV)!!
        val link = (cgu.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single()
        link.onClick(cgu)
        assertEquals(listOf("https://account.example.com/legal/terms"), host.opened)

        // Accepting is the listeners' onReject (they take it as the acceptance: acceptLegals), refusing their onAccept.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(legal, answers.rejected.single())
        assertTrue(answers.accepted.isEmpty())
    }

    @Test
    fun withoutValidationTheDialogOnlyShowsTheTextsAndCanBeCancelled() {
        val host = Host()
        val answers = Answers()
        LegalDialog(activity, false, host, legal, answers).show()
        val shown = ShadowDialog.getLatestDialog() as AlertDialog

        assertNull(shown.getButton(DialogInterface.BUTTON_POSITIVE)?.takeIf { it.visibility == android.view.View.VISIBLE })
        shown.cancel()
        assertTrue(answers.accepted.isEmpty() && answers.rejected.isEmpty())
    }
}
