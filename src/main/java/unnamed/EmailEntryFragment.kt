/*
 * Shows a screen where the user types an e-mail address, enables submit only while the text
 * matches an e-mail pattern, and sends it to the view model's resetPassword. The arguments from
 * newInstance set the retry and update flags and prefill the field. Update mode changes the title
 * and body text, and also where back and success lead. Results arrive through viewModel.results,
 * observed with the view's lifecycle, and become navigation actions or an error on the field. The
 * binding and text watcher are held only between onViewCreated and onDestroyView.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import android.util.Patterns

class EmailEntryFragment : LegalFragment(R.layout.fragment_email_entry) {
    private var binding: EmailEntryBinding? = null
    private var retry = false
    private var update = false
    private var textWatcher: TextWatcher? = null

    /**
     * Runs navigateBack once and then disables itself, so any later back press goes to the next
     * handler in the dispatcher.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            navigateBack()
            this.isEnabled = false
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Added without a lifecycle owner, so the callback stays registered until onDetach removes
        // it.
        activity?.onBackPressedDispatcher?.addCallback(backPressedCallback)
    }

    override fun onDetach() {
        super.onDetach()
        backPressedCallback.remove()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retry = arguments?.getBoolean(IS_RETRY) ?: false
        update = arguments?.getBoolean(IS_UPDATE) ?: false
        // On a retry the callback starts disabled, leaving back presses to other handlers.
        backPressedCallback.isEnabled = retry.not()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = EmailEntryBinding.bind(view)
        if (arguments?.getBoolean(IS_UPDATE) == true) {
            b.titleText.setText(R.string.update_email_title)
            b.bodyText.setText(R.string.update_email_message)
        }

        // Enables the submit button only while the text matches an e-mail address
        val watcher = FieldValidator(b.submitButton, b.emailEditText.text, Patterns.EMAIL_ADDRESS)
        textWatcher = watcher
        b.emailEditText.addTextChangedListener(watcher)

        // The text is set after the watcher is added, so the prefilled value is checked too; a
        // null argument gives an empty field.
        b.emailEditText.setText(arguments?.getCharSequence(ARG_EMAIL))

        b.submitButton.setOnClickListener {
            submitEmail(b.emailEditText.text)
        }

        // Stored only after the listeners are set up; onEmailStateChanged reads it through
        // null-safe calls.
        binding = b

        viewModel.results.observe(viewLifecycleOwner) {
            onEmailStateChanged(it)
        }
    }

    override fun onResume() {
        super.onResume()
        legalStore?.onLoginCancel(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        textWatcher?.let {
            binding?.emailEditText?.removeTextChangedListener(it)
        }
        binding = null
    }

    private fun onEmailStateChanged(state: ApiResult<*>) {
        // Loading states and results of any other type change nothing.
        if (!state.isLoading) {
            if (state is ApiResult.EmailMessageResult) {
                // A successful result leaves this screen. A failure only shows the first error
                // message, or null when errors is null or empty.
                if (state.isSuccess) {
                    // In update mode success closes the flow with an empty screen; otherwise it
                    // continues and shows a loading screen.
                    if (update) {
                        viewModel.emitAction(LoginAction.Close)
                        viewModel.emitScreenInfo(ViewState.Empty)
                    } else {
                        viewModel.emitAction(LoginAction.Continue)
                        viewModel.emitScreenInfo(ViewState.Loading)
                    }
                } else {
                    binding?.emailLayout?.error = state.errors?.firstOrNull()?.message
                }
            }
        }
    }

    private fun submitEmail(email: CharSequence?) {
        // Null text sends nothing, but an empty string is still sent.
        email?.toString()?.let { viewModel.resetPassword(it) }
    }

    private fun navigateBack() {
        if (update) {
            viewModel.emitAction(LoginAction.Close)
        } else {
            // Back passes the e-mail from the arguments, not what the user has typed since.
            viewModel.emitAction(LoginAction.Back(arguments?.getCharSequence(ARG_EMAIL)))
        }
    }

    companion object {
        private const val ARG_EMAIL = "Email"
        private const val IS_RETRY = "isRetry"
        private const val IS_UPDATE = "Update"

        /**
         * The values go into arguments, so they survive the fragment being recreated.
         */
        fun newInstance(email: CharSequence?, isRetry: Boolean, isUpdate: Boolean): Fragment = EmailEntryFragment().apply {
            arguments = bundleOf(
                ARG_EMAIL to email,
                IS_RETRY to isRetry,
                IS_UPDATE to isUpdate
            )
        }
    }
}
