package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import java.util.regex.Pattern

/** A form field's rule (EnableWhenValidWatcher enables a button once all of them hold). */
interface Validator {
    fun isValid(): Boolean
}

/**
 * Checks a form field's [text] (the field's live Editable) against [pattern] as the user types;
 * when [button] is given, it is enabled only while the text matches.
 */
class FieldValidator(
    private val button: View?,
    private val text: CharSequence?,
    private val pattern: Pattern
) : TextWatcher, Validator {

    /** The whole text must match; an absent text never does. */
    override fun isValid(): Boolean = text != null && pattern.matcher(text).matches()

    override fun afterTextChanged(s: Editable?) {
        button?.isEnabled = isValid()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    companion object {
        /** Any text that is not blank. */
        @JvmField
        val DEFAULT_PATTERN: Pattern = Pattern.compile("(?s)\\s*\\S.*")

        /** A password: at least six characters, no spaces at its ends (the account API's own rule is unknown). */
        @JvmField
        val PASSWORD_PATTERN: Pattern = Pattern.compile("(?s)\\S(.{4,}\\S)")
    }
}
