/*
 * Base for sign-up screens that reads an optional AppSignupService from its arguments, observes
 * the shared viewModel's results and acts only on SignUpTokenResult values. A successful token
 * response stores the access token and then either moves on or shows a legal dialog, whose accept
 * and reject callbacks pick the next step. A failed response shows the first error and reports an
 * error through AuthenticatorHelper's response. The next screen emitted depends on the FLOW_RESULT
 * and FAST_CONNECT keys that withArguments writes.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.torvito.android.api.pojo.LegalUserInfo
import com.torvito.android.api.pojo.reponse.GraphError
import unnamed.ApiResult.SignUpTokenResult
import unnamed.R.string as StringRes

abstract class SignupFlowFragment : LegalFragment, LegalDialog.LegalListener {
    /**
     * Set only in onCreate from the SIGNUP_SERVICE argument, and stays null when withArguments
     * received no service.
     */
    protected var signupService: AppSignupService? = null
        private set

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        signupService = arguments?.getParcelable("SIGNUP_SERVICE")
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed; null
        // results are dropped in onResultObserved.
        viewModel.results.observe(viewLifecycleOwner, Observer { result ->
            onResultObserved(this@SignupFlowFragment, result)
        })
        val hostActivity = activity
        if (hostActivity != null) {
            // Each time a view is created, any pending authenticator response is told that the
            // request is still in progress.
            val response = AuthenticatorHelper.getResponse(hostActivity)
            response?.onRequestContinued()
        }
    }

    /**
     * Rejecting the legal terms still continues the flow through navigateNext, whereas onAccept
     * emits SignIn instead.
     */
    override fun onReject(legalUserInfo: LegalUserInfo?) {
        navigateNext()
    }

    private fun dispatchResult(apiResult: ApiResult<*>) {
        if (apiResult is SignUpTokenResult) {
            handleResult(apiResult)
        }
    }

    private fun handleResult(result: SignUpTokenResult) {
        var legalsHandled: Any? = null
        if (!result.isLoading) {
            if (result.isSuccess) {
                // A success whose response, data or inner response is missing does nothing: no
                // token is stored and no navigation happens.
                val response = result.result?.getOrNull()
                val responseData = response?.data?.response
                if (responseData != null) {
                    activity?.let {
                        AuthenticatorHelper.setAccessToken(it, responseData.accessToken)
                    }

                    val info = responseData.legals
                    if (info != null) {
                        // When info.hasConsents() is false the flow continues at once. Otherwise the legal
                        // dialog decides through onAccept or onReject.
                        if (!info.hasConsents()) {
                            navigateNext()
                        } else {
                            showLegalDialog(requireContext(), true, info, this)
                        }

                        legalsHandled = Unit
                    }

                    // legalsHandled stays null only when responseData.legals is null. In that case the flow
                    // continues directly.
                    if (legalsHandled == null) {
                        navigateNext()
                    }
                }
            } else {
                val view = view
                var error: GraphError? = null

                if (view != null) {
                    val errors = result.errors

                    // Only the first GraphError is shown; with no errors, null is passed to
                    // showError together with error_default.
                    error = errors?.firstOrNull()
                    showError(view, error, StringRes.error_default)
                }
                activity?.let {
                    // The authenticator response gets code 4 and "canceled" even when no view was
                    // available to show the message.
                    AuthenticatorHelper.getResponse(it)?.onError(4, "canceled")
                }
            }
        }
    }

    private fun navigateNext() {
        // Checked in order, so a non-empty FLOW_RESULT wins: FLOW_RESULT "x" with FAST_CONNECT
        // true emits Newsletters, no FLOW_RESULT with FAST_CONNECT true emits Close, and neither
        // emits Profile.
        if (!arguments?.getString("FLOW_RESULT").isNullOrEmpty()) {
            viewModel.emitAction(LoginAction.Newsletters)
        } else if (arguments?.getBoolean("FAST_CONNECT") == true) {
            viewModel.emitAction(LoginAction.Close)
        } else {
            viewModel.emitAction(LoginAction.Profile)
        }
    }

    override fun onAccept(info: LegalUserInfo?) {
        viewModel.emitAction(LoginAction.SignIn)
    }

    protected fun withArguments(service: AppSignupService?, fastConnect: Boolean, flowResult: String?): Fragment {
        // FLOW_RESULT and SIGNUP_SERVICE are stored only when present, so a null or empty
        // flowResult leaves navigateNext on the FAST_CONNECT or Profile branch.
        val args = Bundle(3)
        args.putBoolean("FAST_CONNECT", fastConnect)
        if (service != null) {
            args.putParcelable("SIGNUP_SERVICE", service)
        }
        if (!flowResult.isNullOrEmpty()) {
            args.putString("FLOW_RESULT", flowResult)
        }
        arguments = args
        return this
    }

    companion object {
        private fun onResultObserved(baseFragment: SignupFlowFragment, apiResult: ApiResult<*>?) {
            if (apiResult != null) {
                baseFragment.dispatchResult(apiResult)
            }
        }
    }
}
