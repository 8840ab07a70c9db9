/*
 * Shows the sign-up choices and turns them into login actions: email and skip clicks emit a
 * LoginAction on viewModel, while Facebook and Google clicks start a sign-in through the
 * activity-scoped SocialLoginViewModel, and each chosen type is reported to legalStore when
 * present. Social results come in through onActivityResult, are published on loginResult and
 * observed from onViewCreated, where handleAuthState forwards credentials or tokens to viewModel's
 * login calls or shows a snackbar. Back presses become LoginAction.Back from onAttach on.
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
import unnamed.AppSignupService
import unnamed.SignupFlowFragment

/**
 * Fragment for signup / login choice: show login options.
 */
class SignupChoiceFragment() : SignupFlowFragment(R.layout.desired_crop_item) {

    companion object {
        /**
         * @return new instance of [SignupChoiceFragment].
         */
        fun newInstance(initMode: Boolean, signupService: AppSignupService?, initEmail: String?): Fragment {
            val login = SignupChoiceFragment()
            return login.withArguments(signupService, initMode, initEmail)
        }
    }

    /**
     * Set only at the end of onViewCreated; while it is null, handleAuthState shows no snackbar.
     */
    private var binding: ProgramGridItemBinding? = null

    /**
     * Added in onAttach with this fragment as lifecycle owner, so it handles back presses only
     * while the fragment is started.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.emitAction(LoginAction.Back)
        }
    }

    private fun onEmailButtonClicked(view: View) {
        legalStore?.onSignUpWithType(requireActivity(), LoginType.Email)
        viewModel.emitAction(LoginAction.Email)
    }


    private fun onSkipButtonClicked(view: View) {
        viewModel.emitAction(LoginAction.Skip(null))
    }

    private fun onAuthStateChanged(result: SocialLoginViewModel.LoginResult?) {
        handleAuthState(result)
    }

    /**
     * Both parts can run for one result: a credential without accountType starts an email login,
     * then tokens are checked; with no token, error code 1 shows the cancelled message, 2 the
     * failed message, and other codes nothing.
     */
    private fun handleAuthState(result: SocialLoginViewModel.LoginResult?) {
        if (result != null) {
            if (result.hasCredential()) {
                val credential = result.getCredential()
                if (credential != null) {
                    // Only credentials without accountType are used, with id as the email and a
                    // missing password sent as an empty string.
                    if (credential.accountType == null) {
                        val email = credential.id
                        val password = credential.password ?: ""

                        viewModel.loginWithEmail(email, password, signupService)
                    }
                }
            }

            if (result.hasAnyToken()) {
                if (result.hasToken()) {
                    result.getToken()?.let {
                        viewModel.loginWithFacebook(
                            it,
                            signupService
                        )
                    }
                } else if (result.hasGoogleToken()) {
                    // Reached only when hasToken is false but hasGoogleToken is true.
                    result.getToken()?.let {
                        viewModel.loginWithGoogle(
                            it,
                            signupService
                        )
                    }
                }
            } else {
                val view = binding?.root
                if (view != null) {
                    when (result.getErrorCode()) {
                        1 -> showSnackbarResource(
                            view,
                            R.string.login_cancelled
                        )
                        2 -> showSnackbarResource(
                            view,
                            R.string.login_failed
                        )
                    }
                }
            }
        }
    }



    private val viewModel5 by activityViewModels<SocialLoginViewModel>()

    private fun onFacebookClick() {
        // On a television device, Facebook login goes through the code flow.
        if (DeviceUtils.isTelevision(requireActivity())) {
            viewModel5.launchFacebookCodeTv(getActivity())
        } else {
            viewModel5.loginWithFacebook(getActivity())
        }
        legalStore?.onSignUpWithType(requireActivity(), LoginType.Facebook)
    }

    private fun onGoogleClick() {
        // Falls back to an OpenID login when Google Play services are unavailable.
        if (viewModel5.isGooglePlayServicesAvailable(requireContext().applicationContext)) {
            viewModel5.launchGoogleSignIn(getActivity())
        } else {
            viewModel5.startGoogleOpenIdLogin(getActivity())
        }
        legalStore?.onSignUpWithType(requireActivity(), LoginType.Google)
    }

    private fun onFacebookButtonClicked(view: View) {
        onFacebookClick()
    }

    private fun onGoogleButtonClicked(view: View) {
        onGoogleClick()
    }


    /**
     * Passes every activity result, whatever its requestCode, to viewModel5.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModel5.handleActivityResult(requestCode, resultCode, data)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.apply {
            onBackPressedDispatcher?.addCallback(this@SignupChoiceFragment, backPressedCallback)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a social sign-in screen.
        legalStore?.onLogoutPrepare(requireActivity())
    }


    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val viewBinding = ProgramGridItemBinding.bind(view)
        viewBinding.run {
            secondaryButton.setOnClickListener { onFacebookButtonClicked(it) }
            tertiaryButton.setOnClickListener { onGoogleButtonClicked(it) }
            LinkUtils.linkify(cguInfoTV, this@SignupChoiceFragment)
            primaryButton.setOnClickListener { onEmailButtonClicked(it) }
            closeButton.run {

                setOnClickListener {
                    onSkipButtonClicked(it)
                }
                // The close button and contentView are shown only when isAccountVerified is true,
                // read once at view creation.
                visibility = if (viewModel.isAccountVerified) View.VISIBLE else View.GONE
            }
            contentView?.visibility = if (viewModel.isAccountVerified) View.VISIBLE else View.GONE
        }

        binding = viewBinding


        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        viewModel5.loginResult.observe(viewLifecycleOwner) {
            onAuthStateChanged(it)
        }
    }
}
