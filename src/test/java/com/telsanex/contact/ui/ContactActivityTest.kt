package com.telsanex.contact.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import com.google.gson.JsonParser
import elleria.library.api.ApiBackend
import localserver.LocalServerRule
import localserver.idleUntil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import unnamed.ContactRequest
import unnamed.R
import java.io.File

// The contact screens as the main menu's contact item opens them (IntentSource.createContactIntent):
// a ContactRequest with the app's HTTP client and the Contact base URL from Koin, against the local
// API server.
@RunWith(RobolectricTestRunner::class)
class ContactActivityTest {

    @get:Rule
    val local = LocalServerRule(File("src/test/resources/localserver"))

    private fun contactIntent(email: String? = null): Intent {
        val koin = GlobalContext.get()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val builder = ContactRequest.Builder()
            .repository(koin.get<OkHttpClient>())
            .baseUrl(koin.get<String>(named(ApiBackend.Contact)))
            .appName("exampleapp")
        email?.let { builder.email(it) }
        return builder.metadata(hashMapOf("origin" to "menu")).build().toIntent(caller)
    }

    private fun stored(path: String): String? {
        val response = OkHttpClient().newCall(Request.Builder().url(local.server.baseUrl("contact") + path).build()).execute()
        return response.use { if (it.isSuccessful) it.body!!.string() else null }
    }

    @Test
    fun pickingASubjectAndSendingTheFormPostsItToTheContactApi() {
        val list = Robolectric.buildActivity(ContactActivity::class.java, contactIntent("jean@example.fr")).setup().get()
        val listView = list.findViewById<ListView>(R.id.listView)
        idleUntil { listView.adapter.count > 0 }
        assertEquals("Nous contacter", list.title)
        assertEquals(4, listView.adapter.count)

        listView.performItemClick(listView, 2, 2)
        val formIntent = shadowOf(list).nextStartedActivity
        assertEquals(FormActivity::class.java.name, formIntent.component!!.className)

        val form = Robolectric.buildActivity(FormActivity::class.java, formIntent).setup().get()
        assertEquals("Nous contacter", form.findViewById<android.widget.TextView>(R.id.header).text.toString())
        assertEquals("Une suggestion", form.findViewById<android.widget.EditText>(R.id.subject).text.toString())
        assertEquals("jean@example.fr", form.findViewById<android.widget.EditText>(R.id.author).text.toString())
        form.findViewById<android.widget.EditText>(R.id.content).setText("Ajoutez les chaînes régionales.")
        form.onOptionsItemSelected(RoboMenuItem(R.id.action_send))
        idleUntil { form.isFinishing }

        assertTrue(form.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        val posted = JsonParser.parseString(stored("api/contact/create")).asJsonObject
        assertEquals("Une suggestion", posted["FormModel[subject]"].asString)
        assertEquals("jean@example.fr", posted["FormModel[email]"].asString)
        assertEquals("Ajoutez les chaînes régionales.", posted["FormModel[message]"].asString)
    }

    @Test
    fun anInvalidEmailIsRefusedBeforeAnythingIsSent() {
        Robolectric.buildActivity(ContactActivity::class.java, contactIntent()).setup()
        val before = stored("api/contact/create")
        val form = Robolectric.buildActivity(FormActivity::class.java).setup().get()
        val author = form.findViewById<android.widget.EditText>(R.id.author)
        form.findViewById<android.widget.EditText>(R.id.subject).setText("Autre demande")
        author.setText("jean.example.fr")
        form.findViewById<android.widget.EditText>(R.id.content).setText("Bonjour")
        form.onOptionsItemSelected(RoboMenuItem(R.id.action_send))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(form.getString(R.string.author_invalid_email), author.error.toString())
        assertFalse(form.isFinishing)
        assertEquals(before, stored("api/contact/create"))
    }

    @Test
    fun aServerFailureIsShownAndTheListStaysEmpty() {
        local.server.setFailing(true)
        val list = Robolectric.buildActivity(ContactActivity::class.java, contactIntent()).setup().get()
        idleUntil { ShadowToast.getLatestToast() != null }

        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertEquals(0, list.findViewById<ListView>(R.id.listView).adapter.count)
        assertFalse(list.isFinishing)
    }
}
