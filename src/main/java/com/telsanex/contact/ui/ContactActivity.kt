package com.telsanex.contact.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.telsanex.contact.data.models.APIResult
import unnamed.ActivityContactBinding
import unnamed.ContactHelper
import unnamed.ContactView
import unnamed.R
import unnamed.ViewUtils

class ContactActivity : AppCompatActivity(), ContactView {

  private var binding: ActivityContactBinding? = null
  private lateinit var arrayAdapter: ArrayAdapter<String>
  private var toast: Toast? = null
  /**
   * Registered as a field initializer so it exists before the activity starts, when registration
   * is still allowed.
   */
  private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { handleResult(it) }

  /* Activity result callback */

  private fun handleResult(result: ActivityResult) {
    // Only an OK result closes this list and passes OK to its own caller. Cancelling the form
    // keeps the list open.
    if (result.resultCode == RESULT_OK) {
      setResult(RESULT_OK)
      finish()
    }
  }

  /* Lifecycle methods */

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    ActivityContactBinding.inflate(layoutInflater).let {
      setContentView(it.root)
      setSupportActionBar(it.toolbar)
      binding = it
    }

    // Enable the action back
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // Generate the adapter and use it
    arrayAdapter = ArrayAdapter(
      this,
      R.layout.list_item,
      emptyList<String>().toMutableList()
    )

    /**
     * Use it inside a listview :
     * Each item will open the form page when selected
     */
    binding?.listView?.let {
      it.adapter = arrayAdapter
      it.setOnItemClickListener { parent, view, position, id -> openForm(it, parent, view, position, id) }
    }

    /**
     * Use data from the helper and bind to the view :
     */
    ContactHelper.bindContactView(this)

    // Enable the Loading view
    binding?.progressBar?.let { ViewUtils.show(it) }

    // Load the form data
    ContactHelper.load()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Undoes the bind made in onCreate.
    ContactHelper.unbindContactView()
    // Cancels a toast that may still be showing so it does not outlive the activity.
    toast?.cancel()
    toast = null
  }

  /* Public methods */

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return if (item.itemId == android.R.id.home) {
      finish()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }

  override fun showResult(result: APIResult) {
    // Disable the Loading view
    binding?.progressBar?.let { ViewUtils.hide(it) }

    // Set the new title
    title = result.label

    // Fill it with real data
    arrayAdapter.clear()
    // Replaces any previous items instead of appending to them.
    arrayAdapter.addAll(result.messages)
    arrayAdapter.notifyDataSetChanged()
  }

  override fun onError(message: String) {
    toast = Toast.makeText(
      this,
      message,
      Toast.LENGTH_SHORT,
    ).also { it.show() }
  }

  /* Private methods */

  private fun openForm(listView: ListView, view: AdapterView<*>, uiView: View, position: Int, id: Long) {
    // The item's text goes only to the helper. The launched intent carries no extras.
    val selection = view.getItemAtPosition(position).toString()
    ContactHelper.logSelection(selection)
    launcher.launch(Intent(listView.context, FormActivity::class.java))
  }

}
