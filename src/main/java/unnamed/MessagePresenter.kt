/*
 * Mixin for screens that keep one current toast and one current snackbar. Implementers supply only
 * the two mutable slots, and every default method forwards to the companion of
 * MessagePresenterDefaults. That companion dismisses or cancels whatever a slot holds before it
 * stores and shows the new message. Snackbars are always LENGTH_LONG and attached to the view
 * passed in.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.torvito.android.api.pojo.reponse.GraphError

interface MessagePresenter {

    var toast: Toast?
    var snackbar: Snackbar?

    fun showSnackbarText(view: View, text: CharSequence) {
        MessagePresenterDefaults.showSnackbarTextMessage(this, view, text)
    }

    fun showSnackbarResource(view: View, text: Int) {
        MessagePresenterDefaults.showSnackbarResourceMessage(this, view, text)
    }

    /** The error's own message when it has one, else the [fallback] text. */
    fun showError(view: View, error: GraphError?, fallback: Int) {
        MessagePresenterDefaults.showErrorOrFallback(this, view, error, fallback)
    }

    fun showToastMessage(toast: Toast) {
        MessagePresenterDefaults.showToast(this, toast)
    }

    /** Dismisses the snackbar and cancels the toast (a screen's view or the screen goes away). */
    fun dismissSnackbar() {
        MessagePresenterDefaults.dismissAll(this)
    }

    /**
     * Has the same effect as dismissSnackbar, since both end in dismissAll.
     */
    fun cleanUp() {
        MessagePresenterDefaults.dismissAll(this)
    }

    class MessagePresenterDefaults {

        companion object {
            fun showToast(presenter: MessagePresenter, toast: Toast) {
                // Cancelling the stored toast first means a new toast replaces the old one on
                // screen; storing the new one lets the next call or dismissAll cancel it.
                presenter.toast?.cancel()
                presenter.toast = toast
                toast.show()
            }

            private fun showSnackbar(presenter: MessagePresenter, snackbar: Snackbar) {
                // This does for snackbars what showToast does for toasts, so a second snackbar
                // replaces the first one.
                presenter.snackbar?.dismiss()
                presenter.snackbar = snackbar
                snackbar.show()
            }

            fun dismissAll(presenter: MessagePresenter) {
                presenter.snackbar?.dismiss()
                presenter.toast?.cancel()
            }

            fun showErrorOrFallback(presenter: MessagePresenter, view: View, e: GraphError?, fallback: Int) {
                // ifMessage stays null unless the error carries a message, and the elvis below
                // then shows the resource text. For example, a null error or a null message shows
                // the fallback, while a message of "Timeout" shows only that text.
                var ifMessage: Unit? = null
                e?.message?.let {
                    presenter.showSnackbarText(view, it)
                    ifMessage = Unit
                }
                ifMessage ?: presenter.showSnackbarResource(view, fallback)
            }

            fun showSnackbarResourceMessage(presenter: MessagePresenter, view: View, text: Int) {
                showSnackbar(presenter, Snackbar.make(view, text, Snackbar.LENGTH_LONG))
            }

            fun showSnackbarTextMessage(presenter: MessagePresenter, view: View, text: CharSequence) {
                showSnackbar(presenter, Snackbar.make(view, text, Snackbar.LENGTH_LONG))
            }
        }
    }

}
