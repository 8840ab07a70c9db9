package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import elleria.App
import elleria.component
import fr.playsoft.elleria.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The personal details form of the account (ActivityModifyPersonalInfos): first name, last name
 * and e-mail of the stored account, sent to the account API (PUT account) when saved. An accepted
 * change stores the returned account and closes the screen with RESULT_OK and a "message" extra,
 * which the account screen shows.
 */
class PersonalInfosFragment : BaseFragment() {

    private lateinit var firstNameInput: EditText
    private lateinit var lastNameInput: EditText
    private lateinit var emailInput: EditText
    private lateinit var saveButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_personal_infos, container, false)
        firstNameInput = v.findViewById(R.id.personal_infos_firstname)
        lastNameInput = v.findViewById(R.id.personal_infos_lastname)
        emailInput = v.findViewById(R.id.email)
        saveButton = v.findViewById(R.id.button)
        saveButton.setOnClickListener { submit() }

        // The stored account fills the form on first creation; a restored form keeps its text.
        if (savedInstanceState == null) {
            val account = AccountManager.getAccount(requireContext())
            firstNameInput.setText(account?.firstName)
            lastNameInput.setText(account?.lastName)
            emailInput.setText(account?.email ?: NavigationHelper.getUser(requireContext()).email)
        }
        return v
    }

    fun submit() {
        val email = emailInput.text.toString().trim()
        // An e-mail is required and must look like one; nothing is sent otherwise.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.error = getString(R.string.author_invalid_email)
            return
        }
        val authorization = API.build(requireContext(), false)
        if (authorization == null) {
            // Logged out: there is no account to change.
            showErrorMessage(saveButton, getString(R.string.fragment_password_lost_01da), -1)
            return
        }
        val payload = JsonObject().apply {
            addProperty("firstName", firstNameInput.text.toString().trim())
            addProperty("lastName", lastNameInput.text.toString().trim())
            addProperty("email", email)
        }
        val body = payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

        NavigationHelper.hideKeyboard(activity)
        saveButton.isEnabled = false
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                API.performRequest(context, App.component().api().putAccount(authorization, body))
            }
            saveButton.isEnabled = true
            val account = response.data
            if (response.success && account != null) {
                NavigationHelper.saveAccount(context, account, null)
                val host = activity ?: return@launch
                host.setResult(Activity.RESULT_OK,
                    Intent().putExtra("message", getString(R.string.account_billing_personal_infos_saved)))
                host.finish()
            } else {
                NavigationHelper.handleError(response.errorMessage, context)
                showErrorMessage(saveButton, response.message ?: getString(R.string.fragment_password_lost_01da), -1)
            }
        }
    }
}
