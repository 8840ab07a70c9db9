/*
 * Shows the login screen with buttons for Facebook, Google, sign-up and login, and turns the
 * results of social login into login calls on the shared view model. Clicks and the back button
 * only emit actions or start a social sign-in on socialLoginViewModel. Its loginResult LiveData is
 * observed from onViewCreated and feeds handleCredentialState. That method logs in by email,
 * Facebook or Google, or shows a snackbar for an error code. Activity results are forwarded to
 * socialLoginViewModel so the pending sign-in can finish and publish its result.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.torvito.android.api.LoginType
import unnamed.AppSignupService as SignupService
import unnamed.SocialLoginViewModel.LoginResult
import unnamed.SignupFlowFragment
import unnamed.R.string as StringRes

class LoginFragment : SignupFlowFragment(R.layout.fragment_login) {

    /**
     * Scoped to the activity, so the result of a sign-in started here survives this fragment's
     * view being recreated.
     */
    private val socialLoginViewModel by activityViewModels<SocialLoginViewModel>()

    private var viewBinding: DialogButtonsBinding? = null

    /**
     * Enabled from creation, so while this fragment is attached it takes over back presses and
     * turns them into a Back action.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.emitAction(LoginAction.Back)
        }
    }

    private fun onSignUpClick(view: View) {
        viewModel.emitAction(LoginAction.SignUp(null))
    }

    private fun onLoginClick(view: View) {
        viewModel.emitAction(LoginAction.Login(null))
    }

    private fun onStateChanged(result: LoginResult?) {
        handleCredentialState(result)

    }

    /**
     * The credential and token checks are independent. Example: a result with a credential, no
     * token and errorCode 2 logs in by email and also shows the login_failed snackbar.
     */
    private fun handleCredentialState(result: LoginResult?) {
        if (result == null) return

        if (result.hasCredential()) {
            // Email login is used only for credentials whose accountType is null. A missing password is sent as
            // an empty string.
            result.credential?.takeIf { it.accountType == null }
                ?.also {
                    viewModel.loginWithEmail(it.id, it.password ?: "", signupService)
                }
        }

        when {
            // hasToken is tested before hasGoogleToken, so a result that reports both goes to
            // Facebook login. Both branches read the same token field.
            result.hasAnyToken() -> when {
                result.hasToken() -> result.token?.let {
                    viewModel.loginWithFacebook(it, signupService)
                }

                result.hasGoogleToken() -> result.token?.let {
                    viewModel.loginWithGoogle(it, signupService)
                }
            }

            else -> viewBinding?.root?.let {
                when (result.errorCode) {
                    1 -> showSnackbarResource(
                        it,
                        StringRes.login_cancelled
                    )

                    2 -> showSnackbarResource(
                        it,
                        StringRes.login_failed
                    )
                }
            }
        }
    }

    private fun startFacebookLogin() {
        // TV devices start a code-based Facebook flow instead of the regular sign-in.
        if (DeviceUtils.isTvDevice(requireActivity())) {
            socialLoginViewModel.launchFacebookCodeTv(activity)
        } else {
            socialLoginViewModel.loginWithFacebook(activity)
        }
        legalStore?.onLoginWithType(
            requireActivity(),
            LoginType.Facebook
        )
    }

    private fun startGoogleLogin() {
        with(socialLoginViewModel) {
            // Google sign-in needs Play Services, and without them the OpenID login is used.
            if (isGooglePlayServicesAvailable(requireContext().applicationContext)) {
                launchGoogleSignIn(activity)
            } else {
                startGoogleOpenIdLogin(activity)
            }
        }
        legalStore?.onLoginWithType(
            requireActivity(),
            LoginType.Google
        )
    }

    private fun onFacebookClick(view: View) = startFacebookLogin()

    private fun onGoogleClick(view: View) = startGoogleLogin()

    /**
     * The activity result is forwarded without calling super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        socialLoginViewModel.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backCallback)
    }

    override fun onResume() {
        super.onResume()
        legalStore?.onStart(requireActivity())
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // The dialog binding's generic button names map as follows: negative starts Facebook,
        // neutral starts Google, positive signs up and close logs in.
        val binding = DialogButtonsBinding.bind(view).apply {
            negativeButton.setOnClickListener { onFacebookClick(it) }

            neutralButton.setOnClickListener { onGoogleClick(it) }

            LinkUtils.setupLink(cguInfoTV, this@LoginFragment)

            positiveButton.setOnClickListener { onSignUpClick(it) }

            closeButton.setOnClickListener { onLoginClick(it) }

            // The login button and the optional divider are shown only for a verified account.
            closeButton.visibility = if (viewModel.isAccountVerified) View.VISIBLE else View.GONE

            divider?.visibility =
                if (viewModel.isAccountVerified) View.VISIBLE else View.GONE
        }

        viewBinding = binding

        // Observes with the view lifecycle, so results stop arriving once the view is destroyed.
        socialLoginViewModel.loginResult
            .observe(viewLifecycleOwner, ::onStateChanged)
    }

    companion object {
        /**
         * The arguments are passed to withArguments in a different order from this signature, with
         * the service first.
         */
        fun newInstance(
            errorCodeAllowed: Boolean,
            signupService: SignupService?,
            customHeader: String?
        ): Fragment = LoginFragment().withArguments(signupService, errorCodeAllowed, customHeader)
    }
}
