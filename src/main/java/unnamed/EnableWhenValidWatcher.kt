/*
 * Enables or disables a view depending on whether all validators pass, rechecking after each text
 * change, and drops its validators when the view detaches.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View

internal class EnableWhenValidWatcher(
    private val view: View,
    vararg watchers: Validator
) : TextWatcher, View.OnAttachStateChangeListener {
    private val watchers = mutableListOf<Validator>()

    /**
     * Registers for attach events at once, so detaching the view clears this watcher's validators.
     */
    init {
        view.addOnAttachStateChangeListener(this)
        watchers.forEach { this.watchers.add(it) }
    }

    override fun afterTextChanged(s: Editable?) {
        // every validator is checked, even after one has failed
        var allValidValidators = true
        watchers.forEach { if (!it.isValid()) allValidValidators = false }
        // With no validators, the loop leaves the flag true and the view ends up enabled.
        view.isEnabled = allValidValidators
    }

    /**
     * After clearing, a later text change finds no validators and enables the view.
     */
    override fun onViewDetachedFromWindow(v: View?) {
        v?.removeOnAttachStateChangeListener(this)
        watchers.clear()
    }

    override fun onViewAttachedToWindow(v: View?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
