package unnamed

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** The password forms' checks: each shows its message on the field's layout, or clears it. */
object TextInputValidation {

    /** The password has at least R.integer.pmc_password_min_length characters. */
    fun validateMinLength(field: EditText, layout: TextInputLayout): Boolean {
        val minLength = field.resources.getInteger(R.integer.pmc_password_min_length)
        val valid = (field.text?.length ?: 0) >= minLength
        layout.error = if (valid) null else field.context.getString(R.string.pmc_password_min_length_info, minLength)
        return valid
    }

    /** The confirmation equals the password. */
    fun validatePasswordMatch(
        field: EditText, layout: TextInputLayout,
        confirmField: EditText, confirmLayout: TextInputLayout
    ): Boolean {
        val valid = field.text?.toString() == confirmField.text?.toString()
        layout.error = null
        confirmLayout.error = if (valid) null else confirmField.context.getString(R.string.fields_mismatch_error)
        return valid
    }
}
