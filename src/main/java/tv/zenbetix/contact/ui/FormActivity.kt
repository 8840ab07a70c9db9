/*
 * Shows a contact form whose subject is filled in from ContactManager.instance, and whose email
 * may also be filled in on a fresh start. The toolbar's send item validates the fields and passes
 * them to the manager. The activity registers itself as the manager's ContactListener in onCreate
 * and detaches in onDestroy. The manager's callbacks either close the screen with RESULT_OK or
 * hide the progress overlay and allow another try. A submitted flag stops a second send while one
 * is pending.
 */
package tv.zenbetix.contact.ui

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import unnamed.ContactIds
import unnamed.ContactLayouts
import unnamed.ContactListener
import unnamed.ContactManager
import unnamed.ContactMenus
import unnamed.ContactStrings

class FormActivity : AppCompatActivity(), ContactListener {

    /**
     * Set once send has been called and cleared only by onError. While it is true, tapping send
     * again shows the overlay but does not call the manager.
     */
    private var submitted = false

    private fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun submitForm() {
        // Fields are checked in this order: subject, email presence, email format, message. Only
        // the first failing field gets an error, so fixing it may reveal the next one. Text of
        // only spaces, such as "  ", counts as missing.
        if (findViewById<TextView>(ContactIds.subject).text.isEmpty() || findViewById<TextView>(ContactIds.subject).text.isBlank())
            findViewById<TextView>(ContactIds.subject).error = getString(ContactStrings.subjectMissing)
        else if (findViewById<EditText>(ContactIds.email).text.isEmpty() || findViewById<EditText>(ContactIds.email).text.isBlank())
            findViewById<EditText>(ContactIds.email).error = getString(ContactStrings.emailMissing)
        else if (!Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(ContactIds.email).text.toString()).matches())
            findViewById<EditText>(ContactIds.email).error = getString(ContactStrings.emailInvalid)
        else if (findViewById<EditText>(ContactIds.message).text.isEmpty() || findViewById<EditText>(ContactIds.message).text.isBlank())
            findViewById<EditText>(ContactIds.message).error = getString(ContactStrings.messageMissing)
        else {
            // The keyboard is hidden before the progress overlay covers the form.
            hideKeyboard(findViewById(ContactIds.email))
            hideKeyboard(findViewById(ContactIds.message))
            findViewById<FrameLayout>(ContactIds.progress).visibility = View.VISIBLE
            // The overlay is shown on every valid tap, but the manager is called only for the
            // first one until onError resets the flag.
            if (!submitted)
                ContactManager.instance.send(this, findViewById<TextView>(ContactIds.subject).text.toString(), findViewById<EditText>(ContactIds.email).text.toString(), findViewById<EditText>(ContactIds.message).text.toString())
            submitted = true
        }
    }

    override fun onMessageSent() {
        Toast.makeText(this, "Message envoyé", Toast.LENGTH_SHORT).show()
        // An empty Intent with RESULT_OK tells the caller the message went out. finish() then
        // leads to onDestroy, which detaches the listener.
        setResult(RESULT_OK, Intent())
        finish()
    }

    override fun onError(message: String) {
        // Clearing the flag lets the next valid send tap reach the manager again.
        submitted = false
        findViewById<FrameLayout>(ContactIds.progress).visibility = View.GONE
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ContactLayouts.form)

        setSupportActionBar(findViewById<Toolbar>(ContactIds.toolbar))
        val actionbar = supportActionBar
        actionbar?.setDisplayHomeAsUpEnabled(true)

        ContactManager.instance.apply {
            // This registers the activity for onMessageSent and onError. It is paired with detach
            // in onDestroy.
            attach(this@FormActivity)
            findViewById<TextView>(ContactIds.subject).text = subject()
            // The email is filled in only on a fresh start, so a recreated activity keeps the text
            // the EditText restored itself. Focus then moves to the message field.
            if (savedInstanceState == null) {
                email()?.let {
                    findViewById<EditText>(ContactIds.email).setText(it)
                    findViewById<EditText>(ContactIds.message).requestFocus()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(ContactMenus.form, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        ContactManager.instance.detach()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id: Int? = item?.itemId
        // Only the send item is handled here. Every other item, including the up arrow enabled in
        // onCreate, goes to the superclass.
        val isSubmit = id == ContactIds.send
        if (isSubmit) {
            submitForm()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
