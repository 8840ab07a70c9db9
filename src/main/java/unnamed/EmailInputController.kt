/*
 * Drives an email entry form by wiring listeners onto the given views and observing the view
 * model's results LiveData. The primary button hides the keyboard and passes the typed address to
 * loginWithMagicLink. The secondary button emits CloseEmailForm with the current text and
 * dismisses. A successful EmailMessageSentResult emits EmailSent and Idle and notifies the
 * listener. A failed one shows the first error message on the input layout. Callers end with
 * release, which detaches the observer and the text watchers and drops the views and the listener.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import android.util.Patterns
import unnamed.R.string as StringRes

class EmailInputController(
    lifecycleOwner: LifecycleOwner,
    views: FormViews?,
    private var listener: FormListener?,
    private val activity: Activity,
    private val navigator: LoginFlowListener?,
    private val viewModel: PMCViewModel,
    title: String?,
    email: CharSequence?,
) : Observer<ApiResult<*>> {

    class FormViews(
        val title: TextView?,
        val emailInput: TextInputEditText?,
        val emailLayout: TextInputLayout?,
        val primaryButton: Button?,
        val secondaryButton: Button?,
    )

    interface FormListener {
        fun onSuccess()
        fun onDismiss()
    }

    /**
     * Readable from outside but set only here; release sets it to null, and every later views?.
     * chain then does nothing.
     */
    var views: FormViews? = views
        private set

    /**
     * The watchers are kept in fields so that release can remove exactly the instances that were
     * added.
     */
    private var layoutErrorWatcher: ErrorClearingTextWatcher? = null
    private var emailWatcher: FieldValidator? = null
    private var clearErrorWatcher: ErrorClearingTextWatcher? = null

    /**
     * Runs only when views is non-null; without views no watchers or click listeners exist, but
     * the result observer below is still registered.
     */
    init {
        views?.run {
            this@EmailInputController.layoutErrorWatcher =
                ErrorClearingTextWatcher(emailLayout)
            this@EmailInputController.emailWatcher = FieldValidator(
                primaryButton,
                emailInput?.text,
                Patterns.EMAIL_ADDRESS
            )
            emailInput?.addTextChangedListener(emailWatcher)
            emailInput?.addTextChangedListener(layoutErrorWatcher)
            primaryButton?.setOnClickListener(::onSendClick)
            secondaryButton?.setOnClickListener(::onCancelClick)
            // Inside run, the bare title is the constructor's String and this.title is the
            // TextView, so the text is set only when a title was passed.
            title?.let { this.title?.text = it }
            // Watchers added above receive this change; the one added below does not.
            emailInput?.setText(email)

            emailInput?.addTextChangedListener(
                ErrorClearingTextWatcher(
                    emailLayout
                ).also { this@EmailInputController.clearErrorWatcher = it }
            )
        }

        // Ties the observer to the lifecycle, so onChanged runs only while the owner is active.
        viewModel.results.observe(lifecycleOwner, this)
    }

    /**
     * Calls the navigator, emits CloseEmailForm with the current Editable (null once views are
     * gone), then tells the listener to dismiss.
     */
    private fun submit() {
        navigator?.onNewIntent(activity)
        viewModel.emitAction(LoginAction.CloseEmailForm(views?.emailInput?.text))
        listener?.onDismiss()
    }

    private fun onSendClick(view: View) {
        navigator?.onConfigChange(activity)
        requestReset()
    }

    private fun onCancelClick(view: View) = submit()

    /**
     * No request is made when the field or views are missing. toString takes a copy, so later
     * edits don't change the address sent.
     */
    private fun requestReset() {
        NavigationUtils.hideKeyboard(activity)
        views?.emailInput?.text?.toString()
            ?.let(viewModel::loginWithMagicLink)
    }

    /**
     * Every other result type is ignored, and so is a result that is neither successful nor
     * failed.
     */
    override fun onChanged(result: ApiResult<*>?) {
        if (result is ApiResult.EmailMessageSentResult) {
            if (result.isSuccess) {
                viewModel.emitAction(LoginAction.EmailSent)
                viewModel.emitScreenInfo(ViewState.Idle)
                listener?.onSuccess()
            } else if (result.hasFailed()) {
                // Falls back to generic_error when errors is null or empty, or when the first
                // message is null.
                views?.emailLayout?.error = result.errors?.firstOrNull()?.message ?: run {
                    activity.getString(StringRes.generic_error)
                }
            }
        }
    }

    /**
     * Watchers are removed while views is still set; nulling views first would turn these removals
     * into no-ops.
     */
    fun release() {
        viewModel.results.removeObserver(this)
        layoutErrorWatcher?.let { o -> views?.emailInput?.removeTextChangedListener(o) }
        emailWatcher?.let { f -> views?.emailInput?.removeTextChangedListener(f) }
        clearErrorWatcher?.let { c -> views?.emailInput?.removeTextChangedListener(c) }
        views = null
        listener = null
    }

    fun navigateBack() {
        navigator?.onSaveState(activity)
    }
}
