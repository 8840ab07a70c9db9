/*
 * Sets up a welcome screen whose two buttons each emit a welcome action to the view model. The
 * title, subtitle and illustration come from the arguments when present. Every resume calls
 * onLoginStart on legalStore.
 */
package unnamed

import android.os.Bundle
import android.view.View

class WelcomeFragment : LegalFragment(R.layout.fragment_welcome) {

    private var binding: FragmentWelcomeBinding? = null

    override fun onResume() {
        super.onResume()
        legalStore?.onLoginStart(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bd = FragmentWelcomeBinding.bind(view).apply {
            firstButton.setOnClickListener(::onFirstButtonClick)
            secondButton.setOnClickListener(::onSecondButtonClick)
        }
        binding = bd

        // Without arguments, the layout's own title, subtitle and image stay in place.
        val init = arguments ?: return
        if (init.containsKey("WELCOME_TITLE")) {
            bd.titleView?.text = init.getCharSequence("WELCOME_TITLE")
        }
        if (init.containsKey("WELCOME_SUBTITLE")) {
            bd.subtitleView?.text = init.getCharSequence("WELCOME_SUBTITLE")
        }
        if (init.containsKey("WELCOME_ILLUSTRATION")) {
            // An illustration id of 0 hides the image; a missing key leaves the image as laid out.
            if (init.getInt("WELCOME_ILLUSTRATION") != 0) {
                bd.illustration?.setImageResource(init.getInt("WELCOME_ILLUSTRATION"))
            } else {
                bd.illustration?.let(ViewUtils::hide)
            }
        }
    }

    private fun onFirstButtonClick(view: View) {
        viewModel.emitAction(LoginAction.WelcomeFirstClick)
    }

    private fun onSecondButtonClick(view: View) {
        viewModel.emitAction(LoginAction.WelcomeSecondClick)
    }

}
