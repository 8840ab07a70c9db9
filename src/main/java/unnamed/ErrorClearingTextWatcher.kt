/*
 * TextWatcher that removes the error message from each given TextInputLayout as soon as the
 * watched text starts to change; the other two callbacks do nothing.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

class ErrorClearingTextWatcher(
    vararg editTexts: TextInputLayout?
) : TextWatcher {

    private val editLayouts = editTexts.toList()

    override fun afterTextChanged(editable: Editable?) {}

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        for (editLayout in editLayouts) {
            // Null entries from the vararg are skipped, and only layouts that currently show an
            // error are reset.
            if (editLayout?.error != null) {
                editLayout.error = null
            }
        }
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
}
