/*
 * Confirmation screen that hands its email form to an EmailInputController built from the view
 * binding, the Title and email arguments, the shared viewModel and legalStore. The presenter lives
 * from onViewCreated until onDestroyView releases it, and its navigateBack runs on each resume. A
 * back press is caught by a callback that is registered in onAttach and removed in onDetach. That
 * callback emits Done when the screen came from sign-up and SignIn otherwise.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import unnamed.R.layout as LayoutRes

class ConfirmationFragment : LegalFragment(LayoutRes.fragment_confirmation) {

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed(this@ConfirmationFragment)
            // Disabling the callback after the first press lets a later back press fall through to
            // the next handler.
            isEnabled = false
        }
    }
    private var presenter: EmailInputController? = null

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val binding = ConfirmationBinding.bind(view)
        presenter = EmailInputController(
            viewLifecycleOwner, EmailInputController.FormViews(binding.title, binding.emailInput, binding.emailLayout, binding.primaryButton, binding.secondaryButton), null, requireActivity(), legalStore, viewModel, arguments?.getString("Title"), arguments?.getCharSequence("email")
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(backCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.release()
    }

    override fun onDetach() {
        super.onDetach()
        backCallback.remove()
    }

    override fun onResume() {
        super.onResume()
        presenter?.navigateBack()
    }

    companion object {
        fun newInstance(comeFromSignup: Boolean, email: CharSequence?, title: String?): Fragment {
            return ConfirmationFragment().apply {
                // These keys match the ones read in onViewCreated and navigateAfterConfirm.
                arguments = bundleOf("Title" to title, "email" to email, "comeFromSignup" to comeFromSignup)
            }
        }

        private fun onBackPressed(confirmationFragment: ConfirmationFragment) {
            confirmationFragment.navigateAfterConfirm()
        }
    }

    private fun navigateAfterConfirm() {
        if (arguments?.getBoolean("comeFromSignup") == true) {
            viewModel.emitAction(LoginAction.Done)
        } else {
            viewModel.emitAction(LoginAction.SignIn)
        }
    }
}
