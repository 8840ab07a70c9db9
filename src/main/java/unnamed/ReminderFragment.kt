/*
 * Fragment that offers a program reminder. The reminder is enabled by ticking a checkbox and
 * pressing the button, which subscribes to an alert newsletter. The view model lives in the parent
 * fragment's store, so the parent and this fragment share subscription state. Once the
 * subscription appears, the parent program fragment is told to show its content. Otherwise the
 * button stays dimmed and shakes the checkbox when pressed. View references are held only between
 * onViewCreated and onDestroyView.
 */
package unnamed

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import androidx.fragment.app.createViewModelLazy

class ReminderFragment : BaseFragment() {
    class ReminderFragmentFactory internal constructor() {
        fun create(): ReminderFragment {
            return ReminderFragment()
        }
    }

    private var actionButton: Button? = null
    private var reminderCheckBox: CheckBox? = null
    private var progressBar: ProgressBar? = null
    /**
     * Scoped to the parent's store, so this fragment must be nested in a parent fragment, and it
     * sees the same subscription state as that parent.
     */
    private val viewModel by createViewModelLazy(NewsletterSubscriptionViewModel::class, { requireParentFragment().viewModelStore })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_program_reminder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        actionButton = view.findViewById(R.id.button)
        reminderCheckBox = view.findViewById(R.id.checkbox);
        progressBar = view.findViewById(R.id.progress);

        // The button gets no click handler until the checkbox changes or subscriptions are
        // emitted.
        reminderCheckBox?.setOnCheckedChangeListener(::onCheckedChanged)
        viewModel.subscriptions.observe(viewLifecycleOwner, ::onSubscriptionsChanged)
    }

    override fun onDestroyView() {
        actionButton = null
        // Clears the listener before dropping the view, so no callback runs against a destroyed
        // view.
        reminderCheckBox?.setOnCheckedChangeListener(null)
        reminderCheckBox = null
        progressBar = null
        super.onDestroyView()
    }

    private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateButtonState(if (isChecked) ReminderButtonState.EnabledButton else ReminderButtonState.DisabledButton)
    }

    private fun onSubscriptionsChanged(subscriptions: NewsletterSubscriptionViewModel.SubscriptionState) {
        // The parent must be a ProgramFragment for the cast below.
        if (subscriptions.isSubscribed("tele_loisirs_alert")) {
            val program = parentFragment as ProgramFragment
            program.showContent()
        } else {

            updateButtonState(ReminderButtonState.DisabledButton)
        }
    }

    /**
     * Enabled and disabled differ only in button alpha and click action. Loading shows the
     * progress bar, drops the click listener and locks the checkbox until the next state arrives.
     */
    private fun updateButtonState(buttonState: ReminderButtonState) {
        when (buttonState) {
            ReminderButtonState.EnabledButton -> {
                reminderCheckBox?.isEnabled = true
                progressBar?.let { ViewUtils.hide(it) }
                actionButton?.alpha = 1f
                actionButton?.setOnClickListener { requestReminder(it) }
            }
            ReminderButtonState.DisabledButton -> {
                reminderCheckBox?.isEnabled = true
                progressBar?.let { ViewUtils.hide(it) }
                actionButton?.alpha = 0.35f
                actionButton?.setOnClickListener { shakeCheckBox(it) }
            }
            ReminderButtonState.Loading -> {
                progressBar?.let { ViewUtils.show(it) }
                actionButton?.setOnClickListener(null)
                reminderCheckBox?.isEnabled = false
            }
        }
    }

    private fun shakeCheckBox(view: View) {
        // The keyframes in pixels are -5, 25, -25, 25, -25, 15, -15, 10, -10, -5. The shake swings
        // wide and then shrinks over one second.
        val distance = -5f
        ObjectAnimator.ofFloat(
            reminderCheckBox, View.TRANSLATION_X,
            distance,
            -5 * distance, 5 * distance, -5 * distance, 5 * distance,
            -3 * distance, 3 * distance,
            -2 * distance, 2 * distance,
            distance
        ).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 1000
            start()
        }
    }

    private fun requestReminder(view: View) {
        // Switches to Loading first so the user cannot send a second subscription while the first
        // is in flight.
        updateButtonState(ReminderButtonState.Loading)
        viewModel.subscribeToNewsletter("tele_loisirs_alert")
    }

    private enum class ReminderButtonState {
        DisabledButton,
        EnabledButton,
        Loading
    }

    companion object {
        @JvmField
        val FACTORY: ReminderFragmentFactory = ReminderFragmentFactory()
    }
}
