/*
 * Runs a two- or three-step signup flow whose forms sit in a flipper, with a progress bar holding
 * the 1-based current step. onViewCreated binds each form, attaches validators and click handlers,
 * and then starts observing viewModel results. handleResult either advances the flow through
 * FormStepCallback or shows the first error in the matching layout. A secondary form is bound only
 * when the flipper has more than two children, and hasSecondForm switches tracking, error
 * placement and email-check handling on that. The back callback walks the steps backward, the step
 * index is saved and restored across recreation, and watchers and bindings are released in
 * onDestroyView.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import android.util.Patterns
import unnamed.ApiResult.CheckEmailResult
import unnamed.ApiResult.MessageResendResult
import unnamed.ApiResult.SignUpTokenCachedResult

class SignupFragment : LegalFragment(R.layout.fragment_signup) {

    /**
     * The keys here must match those read in onCreate, where signupService is read back with
     * getParcelable.
     */
    companion object Factory {
        fun newInstance(signupService: AppSignupService?,  fastConnect: Boolean, flowResult: String?): Fragment {
            return SignupFragment().apply {
                arguments = bundleOf("SIGNUP_SERVICE" to signupService, "FAST_CONNECT" to fastConnect, "FLOW_RESULT" to flowResult)
            }
        }
    }

    private var fastConnect = false
    private var signupService: AppSignupService? = null
    private var flowResult: String? = null
    /**
     * These are kept as fields so onDestroyView can detach them. When both primary and secondary
     * forms exist, submitEnabler and layoutErrorWatcher end up holding the secondary form's
     * instances, because those are assigned last.
     */
    private var submitEnabler: EnableWhenValidWatcher? = null
    private var layoutErrorWatcher: ErrorClearingTextWatcher? = null
    private var emailWatcher: FieldValidator? = null
    /**
     * Created once per fragment instance and registered in onAttach, while its view binding is set
     * and cleared with each view.
     */
    private val backCallback = FormStepCallback()
    private var flowBinding: FlowBinding? = null
    private var primaryFormBinding: PrimaryFormBinding? = null
    private var secondaryFormBinding: SecondaryFormBinding? = null
    private var thirdFormBinding: FormViewBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is the lifecycle owner, so the callback is active only while the fragment
        // is started; it is constructed enabled and so handles every back press in that time.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        signupService = arguments?.getParcelable("SIGNUP_SERVICE")
        fastConnect = arguments?.getBoolean("FAST_CONNECT") ?: false
        flowResult = arguments?.getString("FLOW_RESULT")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Watchers are detached before the bindings are dropped. With both forms present,
        // submitEnabler and layoutErrorWatcher refer to the secondary form's instances here.
        primaryFormBinding?.emailInput?.removeTextChangedListener(emailWatcher)
        secondaryFormBinding?.apply {
            confirmInput.removeTextChangedListener(submitEnabler)
            emailInput.removeTextChangedListener(submitEnabler)
            confirmInput.removeTextChangedListener(layoutErrorWatcher)
            emailInput.removeTextChangedListener(layoutErrorWatcher)

        }
        flowBinding = null
        primaryFormBinding = null
        secondaryFormBinding = null
        thirdFormBinding   = null
        // All callback methods act through binding?.run, so back presses and step changes do
        // nothing until a new view sets the binding again.
        backCallback.clearBinding()
    }

    override fun onResume() {
        super.onResume()
        updateStep()
    }

    /**
     * Reports the current step from the 1-based progress value. With three forms, progress 1, 2
     * and 3 map to first, second and last step; with two forms, 1 maps to the single-form step and
     * 2 to the last. Any other value, including 0 when no view is bound, reports nothing.
     */
    private fun updateStep() {
        if (hasSecondForm) {
            when (flowBinding?.progressBar?.progress ?: 0) {
                1 -> legalStore?.trackFirstStep(requireActivity())
                2 -> legalStore?.trackSecondStep(requireActivity())
                3 -> legalStore?.trackLastStep(requireActivity())
            }
        } else {
            when (flowBinding?.progressBar?.progress ?: 0) {
                1 -> legalStore?.trackSingleFormStep(requireActivity())
                2 -> legalStore?.trackLastStep(requireActivity())
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the 0-based displayed child, or 0 when no view is bound; onViewStateRestored hands
        // it back to setStep.
        outState.putInt("CURRENT_FORM_STEP_INDEX", backCallback.currentStep())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Progress starts at 1 and max is the flipper's child count, so with three children
        // progress runs from 1 to 3.
        val binding = FlowBinding.bind(view).apply {
            progressBar.progress  = 1
            progressBar.max  = flipper.childCount
            backCallback.setBinding(this)
        }

        // createAccountButton, emailConfirmInput and passwordInput are nullable, so the primary
        // layout comes in two shapes. With the button, three validators feed submitEnabler and
        // submission goes through onPrimaryFormSubmit; without it, only the email validator is
        // attached.
        PrimaryFormBinding.bind(binding.contentView).apply {
            headerText?.text  = root.context.getString(R.string.form_header_format ,
                root  .context.resources.getInteger(R.integer.form_header_value))
            val createButton = createAccountButton
            if (createButton != null) createButton.run  {
                // The email field is checked against the platform email pattern, while the confirm
                // and password fields use FieldValidator.DEFAULT_PATTERN.
                val emailValidator = FieldValidator (null, text = emailInput  .text, pattern = Patterns.EMAIL_ADDRESS)
                emailWatcher = emailValidator
                val emailConfirmWatcher = FieldValidator(null, pattern = FieldValidator.DEFAULT_PATTERN, text = emailConfirmInput  ?.text)
                val emailPasswordWatcher   = FieldValidator (null,
                    pattern = FieldValidator.DEFAULT_PATTERN, text = passwordInput?.text)
                submitEnabler = EnableWhenValidWatcher(this, emailValidator,emailConfirmWatcher  ,emailPasswordWatcher)
                layoutErrorWatcher = ErrorClearingTextWatcher (emailLayout, emailConfirmLayout, confirmLayout)
                setOnClickListener { onPrimaryFormSubmit(this@apply, it) }
                // Each input gets its own validator first, then the shared submitEnabler and
                // layoutErrorWatcher.
                emailInput.  addTextChangedListener(emailWatcher)
                emailInput.  addTextChangedListener(submitEnabler)
                emailInput.  addTextChangedListener(layoutErrorWatcher)

                emailConfirmInput  ?.addTextChangedListener(emailConfirmWatcher  )
                emailConfirmInput  ?.addTextChangedListener(submitEnabler  )
                emailConfirmInput  ?.addTextChangedListener(layoutErrorWatcher  )

                passwordInput?.addTextChangedListener(emailPasswordWatcher  )
                passwordInput?.addTextChangedListener(submitEnabler  )
                passwordInput?.addTextChangedListener(layoutErrorWatcher  )

            }  else  emailInput.addTextChangedListener (FieldValidator(altButton , text = emailInput.text, pattern =  Patterns.EMAIL_ADDRESS).
                also  { emailWatcher = it }
            )
            // altButton goes straight to the email check, with no field comparison and no keyboard
            // hiding.
            altButton?.setOnClickListener { onAltFormSubmit(this@apply, it) }
            primaryFormBinding = this
        }
        // A third flipper child means a separate secondary form step. With two children, only the
        // primary and third forms are used and hasSecondForm stays false.
        if (binding.flipper.childCount > 2) {
            secondaryFormBinding = SecondaryFormBinding.bind(binding.contentView).apply {
                val inputWatcher = FieldValidator (null, text = emailInput.text, pattern = FieldValidator.DEFAULT_PATTERN)
                val confirmWatcher = FieldValidator(null, text = confirmInput. text, pattern = FieldValidator.DEFAULT_PATTERN)
                // These assignments replace any primary-form instances held in the same fields.
                submitEnabler  = EnableWhenValidWatcher(createAccountButton  , inputWatcher, confirmWatcher)
                layoutErrorWatcher  = ErrorClearingTextWatcher(emailLayout, confirmLayout                )
                headerText   .text = root.   context.   getString(R.string.form_header_format,
                    root.context.resources           .                     getInteger(R.integer.form_header_value))
                emailInput.  addTextChangedListener(inputWatcher)
                emailInput.  addTextChangedListener(submitEnabler)
                emailInput.  addTextChangedListener(layoutErrorWatcher)
                confirmInput.addTextChangedListener(confirmWatcher)
                confirmInput.  addTextChangedListener(submitEnabler  )
                confirmInput. addTextChangedListener (layoutErrorWatcher          )
                createAccountButton.setOnClickListener { onSecondFormSubmit(this@apply, it) }

            }

        }

        // The third form is always bound: secondButton submits it and firstButton skips it.
        thirdFormBinding = FormViewBinding.bind(binding.contentView).apply {
            secondButton. setOnClickListener { onThirdFormNext(this@apply, it) }
            firstButton.setOnClickListener { onSkip(it) }
        }

        // flowBinding is set and observing starts only after every form is wired, so handleResult
        // finds the bindings in place.
        flowBinding = binding
        observeResults()

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // onViewStateRestored runs after onViewCreated, so backCallback already holds the new
        // binding. For example, a saved step of 1 gives progress 2 and displayed child 1.
        val savedStep  = savedInstanceState?.getInt("CURRENT_FORM_STEP_INDEX")
        savedStep?.let { backCallback.setStep(it) } // Restore step if exists
    }

    private fun observeResults() {
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, at the same
        // time as the bindings are nulled.
        viewModel.results.observe(viewLifecycleOwner) { result ->
            handleResult(result)
        }
    }

    private fun handleResult(result: ApiResult<*>) {
        // Only finished results are handled. A success moves the flow on; otherwise the first
        // error is shown.
        if (!result.isLoading) { if  (result is CheckEmailResult) {
            // The available flag is reached through a null-safe chain, so a success with any
            // missing link does nothing.
            if (result.isSuccess) {
                result.result?.getOrNull()?.data?.response?.run {
                    submitEmailCheck(available)
                }
            } else if (secondaryFormBinding != null) {
                    flowBinding?.root?.let { showError (it,
                        result.errors?.firstOrNull(), R.string.email_check_error) }

                }
            else primaryFormBinding?.emailLayout?.error = result.errors?.firstOrNull()?.message
            }

            else if (result is SignUpTokenCachedResult) {
                // A cached sign-up token advances one step. Its error goes to the secondary email
                // field, or to the primary confirm field when there is no secondary form.
                if (result.isSuccess) backCallback.nextStep()
                else if (secondaryFormBinding != null) secondaryFormBinding?.emailLayout?.error = result.errors?.firstOrNull()?.message
                else primaryFormBinding?.emailConfirmLayout?.error = result.errors
                ?.firstOrNull()?.message
            }

                else if (result is MessageResendResult  ) {
                if (result.isSuccess) {
                    // The profile is marked completed before the flow is left.
                    viewModel.setProfileCompleted(true)
                    navigateNext()
                } else thirdFormBinding?.inputLayout?.error = result.errors?.firstOrNull()?.message


                }
            }
        }


    private fun submitEmailCheck(available: Boolean) {
        // With a secondary form, an available email moves to that form and a taken one emits
        // LoginAction.Email with the entered text. Without a secondary form, an available email
        // creates the account at once and a taken one emits a message holding the email. When
        // reached from onPrimaryFormSubmit, emailConfirmInput has already been required to equal
        // passwordInput.
        if (hasSecondForm) if (available) backCallback.nextStep() else viewModel.emitAction(LoginAction.Email(primaryFormBinding?.emailInput?.text))
        else if (available) primaryFormBinding?.run {
            submitSignup (emailInput.text.toString(), emailConfirmInput?.text.toString())
        }
        else viewModel.emitScreenInfo(ViewState.Message(primaryFormBinding?.emailInput?.text ?: ""))
    }

    private fun submitSignup(email: String, password: String) {
        viewModel.createAccount(email, password, signupService)
        activity?.hideKeyboard()
    }

    /**
     * Tracks the submit, then sends the third form's input as user info, with null as the second
     * argument.
     */
    private  fun onThirdFormNext(ch: FormViewBinding, it: View) {
        legalStore?.trackLastStepSubmit(requireActivity())
        viewModel.updateUserInfo(ch.inputField.text?.  toString  (), null)

    }

    /**
     * Old errors are cleared first, so a fixed mismatch stops showing on resubmit. On a match, the
     * account is created with the primary form's email and this form's emailInput text.
     */
    private fun onSecondFormSubmit(bh: SecondaryFormBinding, it: View) {
        bh.confirmLayout.error = null
        bh.emailLayout.error = null
        if (!TextUtils.equals(bh.emailInput.text, bh.confirmInput.text)) {
            bh.confirmLayout.error = getString(R.string.fields_mismatch_error)
        } else  viewModel.createAccount(primaryFormBinding?.emailInput?.text.toString(),
            bh.emailInput.text.toString(), signupService)

    }

    private fun onAltFormSubmit(ah: PrimaryFormBinding, it: View) {
        viewModel.checkEmailAvailability(ah.emailInput.text?.toString() ?: "")

    }

    private fun onPrimaryFormSubmit(ah: PrimaryFormBinding, it: View) {

        ah.confirmLayout.error = null
        ah.emailConfirmLayout.error = null
        // TextUtils.equals treats two null texts as equal, so a layout without these inputs passes
        // straight to the email check.
        if (!TextUtils.equals(ah.emailConfirmInput?.text, ah.passwordInput?.text)) {
            ah.confirmLayout.error = getString(R.string.fields_mismatch_error)
        } else {
            viewModel.checkEmailAvailability(ah.emailInput.text?.toString() ?: "")
            activity?.hideKeyboard()
        }
    }

    /**
     * Derived from the binding, so this is false before the view is bound and after onDestroyView.
     */
    private val  hasSecondForm: Boolean get() = secondaryFormBinding != null

    private fun onSkip(view: View) {
        legalStore?.   trackLastStepSkip(requireActivity())
        navigateNext()
    }

    private fun navigateNext() {
        // A non-empty flowResult takes precedence and emits Back; otherwise fastConnect chooses
        // Fast over Done.
        if (!flowResult.isNullOrEmpty()) viewModel.  emitAction(LoginAction.Back) else {
            if (fastConnect) viewModel.emitAction(LoginAction.Fast)
            else viewModel.emitAction(LoginAction.Done)
        }
    }
    /**
     * Moves the flipper and progress bar together, keeping progress equal to displayedChild + 1.
     */
    inner class FormStepCallback : OnBackPressedCallback(true) {
        private var binding: FlowBinding? = null

        fun setBinding(binding: FlowBinding) {
            this.binding = binding
        }

        fun clearBinding() {
            this.binding = null
        }
        fun currentStep()  = binding?.flipper?.displayedChild?: 0
        fun nextStep() {
            binding?.run {
                // Capped at max. For example, with three children, a call at progress 3 does
                // nothing.
                if (progressBar.progress < progressBar.max) {
                    progressBar.progress ++
                    flipper.showNext()
                    updateStep()
                }
            }

        }

        override fun handleOnBackPressed() {
            previousStep()
        }

        fun previousStep () {
            binding?.run {
                when {
                    // Back on the last step leaves the flow with Done, and back on step 1 emits
                    // Previous. In between, progress drops by one; updateStep reads only progress,
                    // so calling it before showPrevious still reports the new step.
                    progressBar.progress == progressBar.max   -> viewModel.emitAction(LoginAction.Done)
                    progressBar.progress > 1  -> {
                        progressBar.progress --
                        updateStep()
                        flipper.showPrevious()
                    }
                    else -> viewModel.emitAction(LoginAction.Previous)
                }
            }
        }

        /**
         * The 0-based step goes to displayedChild and the 1-based value to progress.
         */
        fun setStep(step: Int) {
            // Does nothing while no binding is set.
            binding?.run {
                progressBar.progress   = step + 1
                flipper.displayedChild= step
            }
        }
    }
}
