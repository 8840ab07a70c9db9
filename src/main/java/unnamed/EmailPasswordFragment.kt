/*
 * Shows the email and password login step of the signup flow and sends the user's choices to the
 * shared view model, as a login call or as Back and SignUp actions. A validator on each field
 * feeds an EnableWhenValidWatcher on the login button, and an ErrorClearingTextWatcher built from
 * both input layouts listens on both fields. The back-press callback is registered in onAttach and
 * removed in onDetach. The watchers are attached in onViewCreated and removed in onDestroyView.
 * binding is assigned only at the end of onViewCreated.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.torvito.android.api.LoginType
import android.util.Patterns

class EmailPasswordFragment : SignupFlowFragment(R.layout.fragment_email_password) {

    /**
     * The callback starts enabled. After one back press it sends the email argument back and
     * disables itself, so later presses go to the dispatcher's other callbacks.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            sendEmailPrefill()
            isEnabled = false
        }
    }

    private var binding: LoginBinding? = null
    private var loginButtonEnabler: EnableWhenValidWatcher? = null
    private var emailWatcher: ErrorClearingTextWatcher? = null
    private var passwordWatcher: FieldValidator? = null
    private var emailValidator: FieldValidator? = null

    private fun sendEmailPrefill() {
        // Sends the email passed in the arguments, not the typed text. The value is null when
        // there are no arguments, which is the case when newInstance gets no signup service.
        viewModel.emitAction(LoginAction.Back(arguments?.getCharSequence("email")))
    }

    private fun onLoginClicked(view: View) {
        submitLogin()
    }

    private fun onSignUpClicked(view: View) {
        // Sign-up emits SignUp carrying the email currently typed, or null before the binding is
        // set.
        onEmailTextChanged()
    }

    private fun submitLogin() {
        // Without a binding nothing is submitted, but the login type is still reported below.
        // requireActivity throws if the fragment is detached.
        binding?.let {
            viewModel.loginWithEmail(
                it.email.text.toString(),
                it.password.text.toString(),
                signupService
            )
            activity?.let { NavigationUtils.hideKeyboard(it) }
        }
        legalStore?.onLoginWithType(requireActivity(), LoginType.Email)
    }

    private fun onEmailTextChanged() {
        viewModel.emitAction(LoginAction.SignUp(binding?.email?.text))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // addCallback without a lifecycle owner keeps the callback registered until remove() is
        // called in onDetach.
        activity?.onBackPressedDispatcher?.addCallback(backPressedCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Remove the text watchers added in onViewCreated.
        emailWatcher?.let { watcher ->
            binding?.email?.removeTextChangedListener(watcher)
            binding?.password?.removeTextChangedListener(watcher)
        }
        // Each watcher is removed from the same field it was added to in onViewCreated.
        passwordWatcher?.let { binding?.email?.removeTextChangedListener(it)  }
        emailValidator?.let { binding?.password?.removeTextChangedListener(it) }
        loginButtonEnabler?.let { binding?.email?.removeTextChangedListener(it) }
        loginButtonEnabler?.let { binding?.password?.removeTextChangedListener(it) }
    }

    override fun onDetach() {
        super.onDetach()
        backPressedCallback.remove()
    }

    override fun onResume() {
        super.onResume()
        legalStore?.onLoginStart(requireActivity())
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val binding = LoginBinding.bind(view)

        val errorClearingTextWatcher = ErrorClearingTextWatcher(binding.emailLayout, binding.passwordLayout)
        emailWatcher = errorClearingTextWatcher

        // passwordWatcher checks the email text against Patterns.EMAIL_ADDRESS, and emailValidator
        // checks the password text against FieldValidator.PASSWORD_PATTERN. The button enabler is
        // built from both.
        val passwordWatcher = FieldValidator(null, binding.email.text, Patterns.EMAIL_ADDRESS)
        this.passwordWatcher = passwordWatcher

        val emailValidator = FieldValidator(null, binding.password.text, FieldValidator.PASSWORD_PATTERN)
        this.emailValidator = emailValidator

        val loginButtonEnabler = EnableWhenValidWatcher(binding.loginBtn, passwordWatcher, emailValidator)
        this.loginButtonEnabler = loginButtonEnabler

        // The listeners are added before the prefill below, so setting the text also runs the
        // validators and the button enabler on it.
        binding.email.addTextChangedListener(passwordWatcher)
        binding.email.addTextChangedListener(loginButtonEnabler)
        binding.email.addTextChangedListener(errorClearingTextWatcher)

        binding.password.addTextChangedListener(emailValidator)
        binding.password.addTextChangedListener(loginButtonEnabler)
        binding.password.addTextChangedListener(errorClearingTextWatcher)

        binding.loginBtn.setOnClickListener { onLoginClicked(it) }
        binding.signUpBtn.setOnClickListener { onSignUpClicked(it) }

        val emailExtra = arguments?.getCharSequence("email")
        // Prefills only on first creation and only with a non-empty email. When saved state
        // exists, the restored text is kept.
        if (emailExtra != null && bundle == null && !TextUtils.isEmpty(emailExtra)) {
            binding.email.setText(emailExtra)
            binding.email.requestFocus()
        }

        this.binding = binding
    }

    companion object LoginFragmentFactory {
        /**
         * Returns a login screen; the email and flag are passed as arguments only when a signup service is given.
         *
         * @param accountCreationEmail The email to pre-fill.
         * @param skipExistingCheck Value stored under "FAST_CONNECT".
         * @return a login screen.
         */
        fun newInstance(
            accountCreationEmail: CharSequence?,
            skipExistingCheck: Boolean,
            signupService: AppSignupService?
        ): Fragment {
            // Both branches create the same fragment type; only the arguments differ.
            val fragment: Fragment
            if (signupService != null) {
                fragment = EmailPasswordFragment()
                fragment.arguments = bundleOf(
                    "SIGNUP_SERVICE" to signupService,
                    "email" to accountCreationEmail,
                    "FAST_CONNECT" to skipExistingCheck
                )
            }
            else fragment = EmailPasswordFragment()
            return fragment
        }
    }
}
