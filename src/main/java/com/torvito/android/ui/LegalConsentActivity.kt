/*
 * A base activity for screens that host a legal-consent dialog, with messaging and URL opening
 * left to the inherited defaults of LegalDialogHost and MessagePresenter. The dialog is built only
 * when shouldShowCgu() allows it, and the caller's listener is wrapped so the activity runs its
 * own session and view-model steps before passing the callback on. The dialog is kept in
 * legalDialog and read back through legalState. Its showing state is saved under "SHOW_CGU" and
 * re-shown on restore, and cleanUp() runs after super.onDestroy().
 */
package com.torvito.android.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.torvito.android.api.pojo.LegalUserInfo
import com.torvito.android.api.pojo.reponse.GraphError
import java.lang.ref.WeakReference
import unnamed.LegalDialog
import unnamed.LegalDialogHost
import unnamed.MessagePresenter
import unnamed.PMCViewModel
import unnamed.R
import unnamed.PrismaSessionManager

abstract class LegalConsentActivity:AppCompatActivity(), LegalDialogHost,MessagePresenter {

    /**
     * Null until showLegalDialog builds a dialog; replaced on each build and exposed only through
     * legalState.
     */
    private var legalDialog: LegalDialog?=null
    /**
     * Scoped to this activity, so the dialog callbacks act on the same view model the subclass
     * sees.
     */
    protected val viewModel by viewModels<PMCViewModel>()
    /**
     * Built on first use, not at construction; callers use ?., so a null store skips those steps.
     */
    protected val service by lazy { PrismaSessionManager.getInstance(this).getLegalsStore() }

    override var toast: Toast? = null
    override var snackbar: Snackbar? = null
    /**
     * Subclasses supply the snackbar anchor; returning null skips the snackbar in onAccept.
     */
    abstract fun getContainerView(): ViewGroup?

    override val legalState: LegalDialog?
        get() = legalDialog

    override fun showSnackbarText(view: View, text: CharSequence) {
        super.showSnackbarText(view,text)
    }

    override fun openUrl(context: Context, url: String) {
        super.openUrl(context,url)
    }

    override fun cleanUp(){
        super.cleanUp()
    }

    override fun showLegalDialog(context: Context, force: Boolean, info: LegalUserInfo?, listener: LegalDialog.LegalListener?) {
        // When this returns false, no dialog is built and legalDialog keeps its previous value.
        if (shouldShowCgu()){
            // weak so the caller's listener is not kept alive by the dialog
            val weakListener=WeakReference(listener)

            setLegalDialog(createCguDialog(
                context = context,
                force = force,
                host = this,
                info=info,
                listener = object : LegalDialog.LegalListener {

                    override fun onReject(info: LegalUserInfo?) {
                        service?.onLogoutSuccess(this@LegalConsentActivity)
                        viewModel.acceptLegals(info)
                        // Runs after the activity's own steps, and only if the caller's listener
                        // is still reachable.
                        weakListener.get()?.onReject(info)
                    }

                    override fun onAccept(info: LegalUserInfo?) {
                        service?.onPause(this@LegalConsentActivity)
                        viewModel.logout()
                        // The snackbar depends on the subclass's container; without one the rest
                        // of the accept path still runs.
                        getContainerView()?.let {
                            showSnackbarResource(it,R.string.log_out_legal)
                        }
                        weakListener.get()?.onAccept(info)
                    }
                }
            ))
            // Reads back through legalState, so it shows the dialog just stored by setLegalDialog.
            legalState?.show()
        }
    }

    override fun shouldShowCgu():Boolean= super.shouldShowCgu()

    override fun createCguDialog(context: Context, force: Boolean, host: LegalDialogHost, info: LegalUserInfo?, listener: LegalDialog.LegalListener?)=
        super.createCguDialog(context, force, host, info,listener)

    fun setLegalDialog(legalDialog: LegalDialog?) {
        this.legalDialog=legalDialog
    }

    override fun showError(view: View, error: GraphError?, code: Int) {
        super.showError(view, error, code)
    }


    /*
    // CLEANUP
     */

    override fun onDestroy() {
        super.onDestroy()
        cleanUp()
    }

    /*
    // SAVED STATE
     */

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.getBoolean("SHOW_CGU"))
            // Re-shown with force true and no info or listener, so only the wrapper's own callback
            // steps will run.
            showLegalDialog(this,true,null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores false when no dialog exists or it is hidden, so restore re-opens only a dialog
        // that was visible.
        outState.putBoolean("SHOW_CGU",legalState?.isShowing()?:false)
    }

    override fun showSnackbarResource(view: View, resId: Int) {
        super.showSnackbarResource(view, resId)

    }
}
