package unnamed

import android.text.TextUtils
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Lookup [R.string.error_password_dont_match] text and display it on both input layouts when the texts differ
 *
 * @return [Boolean] true if matches
 */
fun EditText.validatePasswordMatch(password1InputLayout: TextInputLayout?,
        password2Input: EditText?, password2InputLayout: TextInputLayout?): Boolean {
    // Compares the characters of both texts. Both layouts get the same message so the error shows
    // on either field.
    val isValid = TextUtils.equals(this.text, password2Input?.text)
    if (isValid) {
        password1InputLayout?.error = null
        password2InputLayout?.error = null
    } else {
        val message = context.getString(R.string.error_password_dont_match)
        password1InputLayout?.error = message
        password2InputLayout?.error = message
    }
    return isValid
}

/**
 * Lookup [R.string.error_password_required] text and display it on the input layout when empty
 *
 * @return [Boolean] true if not empty
 */
fun EditText.validateNotEmpty(inputLayout: TextInputLayout?): Boolean {
    val userInput: CharSequence = this.text
    var isValid = true
    if (userInput.isEmpty()) {
        inputLayout?.error = context.getText(R.string.error_password_required)
        isValid = false
    }
    // An error is cleared only on success, so a failing check keeps its own message visible.
    if (isValid) {
        inputLayout?.error = null
    }
    return isValid
}

/**
 * Call [validateNotEmpty] and then
 * Lookup [R.string.error_password_regex] text and display it on the input layout when too short
 *
 * @return [Boolean] true if has at least [R.integer.text_input_min_length] characters
 */
fun EditText.validateMinLength(inputLayout: TextInputLayout?): Boolean {
    val editable = this.text
    // Emptiness is checked first, so an empty field shows the required message instead of the
    // length message.
    var isValid = validateNotEmpty(inputLayout)
    if (isValid) {
        val integerRes = context.resources.getInteger(R.integer.text_input_min_length)
        // Example: with a minimum of 8, seven characters fail and eight pass.
        if (editable.length < integerRes) {
            inputLayout?.error = context.getString(R.string.error_password_regex, integerRes)
            isValid = false
        }
    }
    if (isValid) {
        inputLayout?.error = null
    }
    return isValid
}
