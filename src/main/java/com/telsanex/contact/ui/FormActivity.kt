/*
 * Screen where the user writes a contact message and sends it through ContactHelper. onCreate
 * binds this view to the helper and fills the header and subject from it, and fills the author
 * only on first creation. onDestroy unbinds the view. The send menu item runs submitForm, which
 * checks the fields in order and asks the helper to send. The helper answers through onSuccess,
 * which returns RESULT_OK and closes the screen, or through onError, which shows the message and
 * allows another try.
 */
package com.telsanex.contact.ui

import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import unnamed.ActivityFormBinding
import unnamed.ContactHelper
import unnamed.FormView
import unnamed.R
import unnamed.ViewUtils

class FormActivity : AppCompatActivity(), FormView {

  private var binding: ActivityFormBinding? = null
  private var toast: Toast? = null
  /**
   * Set after the first send request and cleared only by onError, so repeated taps do not send a
   * second time while a request is pending.
   */
  private var isSubmitting = false

  /* Lifecycle methods */

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    ActivityFormBinding.inflate(layoutInflater).let {
      setContentView(it.root)
      setSupportActionBar(it.toolbar)
      binding = it
    }

    // Enable the action back
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // Bind the form view to the helper
    ContactHelper.bindFormView(this)

    // Load the data
    binding?.header?.text = ContactHelper.headerText()
    binding?.subject?.setText(ContactHelper.subjectText())
    // The author is prefilled only on first creation, so a restored state is not replaced. When it
    // is filled, focus moves straight to the message.
    if (savedInstanceState == null) ContactHelper.authorText()?.let {
      binding?.author?.setText(it)
      binding?.content?.requestFocus()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    super.onCreateOptionsMenu(menu)
    menuInflater.inflate(R.menu.form_menu, menu)
    return true
  }

  override fun onDestroy() {
    super.onDestroy()
    toast?.cancel()
    toast = null
    ContactHelper.unbindFormView()
  }

  /* Public methods */

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return if (item.itemId == R.id.action_send) {
      submitForm()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }

  override fun onSuccess() {
    toast = Toast.makeText(
      this,
      "Message envoyé",
      Toast.LENGTH_SHORT,
    ).also { it.show() }

    setResult(RESULT_OK)
    finish()
  }

  override fun onError(message: String) {
    // Clearing the flag lets the user submit again after a failed send.
    isSubmitting = false
    toast = Toast.makeText(
      this,
      message,
      Toast.LENGTH_SHORT,
    ).also { it.show() }
  }

  /* Private methods */

  private fun hideKeyboard(view: View) {
    view.context
      .getSystemService(INPUT_METHOD_SERVICE)
      .let { it as InputMethodManager }
      .hideSoftInputFromWindow(view.windowToken, 0)
  }

  private fun submitForm() {
    fun isValidEmail(checked: CharSequence) = Patterns.EMAIL_ADDRESS.matcher(checked).matches()
    // True only for non-null text with at least one non-whitespace character, so "  " fails.
    fun isValidWord(checked: CharSequence?) = checked?.isNotEmpty() == true && checked.isNotBlank()

    binding?.let {
      // Validations
      if (!isValidWord(it.subject.text)) {
        it.subject.error = getString(R.string.subject_required)
        return
      }

      if (!isValidWord(it.author.text)) {
        it.author.error = getString(R.string.author_required)
        return
      }

      // Checked after the emptiness test, so an empty author gets the required error rather than
      // the invalid-email one.
      if (!isValidEmail(it.author.text.toString())) {
        it.author.error = getString(R.string.author_invalid_email)
        return
      }

      if (!isValidWord(it.content.text)) {
        it.content.error = getString(R.string.content_required)
        return
      }

      // Close the keyboard
      hideKeyboard(it.author)
      hideKeyboard(it.content)

      // Enable the loading panel
      ViewUtils.show(it.frameProgress)

      // Submit!
      if (!isSubmitting) {
        // A second tap while a send is pending still validates and shows the progress panel, but
        // skips this call.
        ContactHelper.send(this, it.subject.text.toString(), it.author.text.toString(), it.content.text.toString())
      }

      isSubmitting = true
    }
  }

}
