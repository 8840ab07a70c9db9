/*
 * Base fragment that shows a legal dialog when shouldShowCgu() allows and sends the dialog's
 * choices to the activity's view model and then to the caller's listener. Snackbar and toast state
 * come from MessagePresenter. The dialog is dismissed with the view. Its showing flag is saved in
 * the instance state, and onViewStateRestored uses that flag to open the dialog again.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.snackbar.Snackbar
import com.torvito.android.api.pojo.LegalUserInfo
import java.lang.ref.WeakReference
import unnamed.PMCViewModel

open class LegalFragment : Fragment, MessagePresenter, LegalDialogHost {

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    override var snackbar: Snackbar? = null
    override var toast: Toast? = null


    var legalDialog: LegalDialog? = null

    override val legalState: LegalDialog?
        get() = legalDialog

    override fun showLegalDialog(
        context: Context,
        userShouldValidate: Boolean,
        userInfo: LegalUserInfo?,
        listener: LegalDialog.LegalListener?
    ) {
        if (shouldShowCgu()) {
            // Held weakly so the dialog does not keep the caller's listener alive; if the listener
            // has been collected, its callback is skipped.
            val callbackListener = WeakReference(listener)
            legalDialog =
                createDialog(context, userShouldValidate, this, userInfo, object : LegalDialog.LegalListener {

                    override fun onReject(userInfo: LegalUserInfo?) {
                        viewModel.acceptLegals(userInfo)
                        callbackListener.get()?.onReject(userInfo)
                    }

                    override fun onAccept(userInfo: LegalUserInfo?) {
                        // log out user
                        viewModel.logout()
                        // The view is null once the view is destroyed, and then no snackbar is
                        // shown.
                        view?.let {
                            showSnackbarResource(it, R.string.log_out_legal)
                        }
                        callbackListener.get()?.onAccept(userInfo)
                    }

                })
            legalDialog?.show()
        }
    }

    /**
     * Built on each access; requireContext throws if the fragment is not attached.
     */
    protected val legalStore: LoginFlowListener?
        get() {
            val context = requireContext()
            return SessionManager.getOrCreate(context).legalsStore
        }

    /**
     * Scoped to the host activity, so other fragments of that activity share the same instance.
     */
    protected val viewModel: PMCViewModel by activityViewModels()


    override fun onDestroyView() {
        super.onDestroyView()
        dismissSnackbar()
        // Without this dismiss, the dialog would outlive the view it was shown over.
        legalDialog?.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves false when no dialog was ever created.
        outState.putBoolean("SHOW_CGU", legalDialog?.isShowing() ?: false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // showing old dialog if it was shown
        if (savedInstanceState != null && savedInstanceState.getBoolean("SHOW_CGU")) {
            val context = requireContext()
            // Reopens the dialog with userShouldValidate true and null user info, still subject to
            // shouldShowCgu().
            showLegalDialog(context, true, null)
        }
    }
}
