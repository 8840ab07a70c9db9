/*
 * Wraps an AlertDialog that a subclass builds in createDialog, creating it lazily on the first
 * show and reusing it until it is dismissed or cancelled. Both listeners installed in show route
 * to clearDialog, which drops the reference so the next show builds a fresh dialog. contentView is
 * inflated once at construction, so it outlives each dialog instance.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog

/**
 * Show a dialog and manage its state
 * @param context el contexto
 */
abstract class BaseDialog(private val context: Context, @LayoutRes layoutId: Int) {
    protected var dialog: AlertDialog? = null
        private set

    /**
     * Inflated with a null parent, so layout parameters declared on the XML root are not applied
     * to this view here.
     */
    val contentView: View = LayoutInflater.from(context).inflate(layoutId, null)

    protected fun showKeyboard() {
        val inputMethodManager = dialog?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        @Suppress("DEPRECATION")
        inputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun hide() {
        dialog?.hide()
    }

    fun isShowing(): Boolean {
        return dialog?.isShowing == true
    }

    open fun onRestoreState(savedState: Bundle?) {}

    open fun onSaveState(stateOut: Bundle?) {}

    /**
     * A new dialog is built only when the reference is null; a hidden dialog keeps its reference
     * and is simply shown again.
     */
    open fun show() {
        if (dialog == null) {
            dialog = createDialog(context).apply {
                setOnDismissListener { this@BaseDialog.onDialogDismissed(it) }
                setOnCancelListener { this@BaseDialog.onDialogCancelled(it) }
            }
        }
        dialog?.show()
    }

    abstract fun createDialog(context: Context): AlertDialog

    protected open fun clearDialog() {
        dialog = null
    }

    private fun onDialogDismissed(dialog: DialogInterface) {
        clearDialog()
    }

    private fun onDialogCancelled(dialog: DialogInterface) {
        clearDialog()
    }
}
