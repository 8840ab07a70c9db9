/*
 * Lets a screen host the legal-terms dialog. Implementers expose the current dialog and how to
 * show it. The default methods forward to LegalDialogHelpers to decide whether a new dialog may
 * open, to build it, and to open links in an external viewer.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torvito.android.api.pojo.LegalUserInfo

interface LegalDialogHost {
    val legalState: LegalDialog?

    fun showLegalDialog(context: Context, userShouldValidate: Boolean, info: LegalUserInfo?, listener: LegalDialog.LegalListener? = null)

    fun openUrl(context: Context, url: String) {
        LegalDialogHelpers.openUrl(this, context, url)
    }

    /** False while a legal dialog is already showing, so a second one is never stacked. */
    fun shouldShowCgu(): Boolean = LegalDialogHelpers.shouldShowLegal(this)

    fun createDialog(
            context: Context,
            userShouldValidate: Boolean,
            hrefLinkDispatcher: LegalDialogHost,
            info: LegalUserInfo?,
            listener: LegalDialog.LegalListener?
    ): LegalDialog = LegalDialogHelpers.createLegalDialog(this, context, userShouldValidate, hrefLinkDispatcher, info, listener)

    /**
     * Passes force through as userShouldValidate and otherwise behaves as createDialog.
     */
    fun createCguDialog(
            context: Context,
            force: Boolean,
            host: LegalDialogHost,
            info: LegalUserInfo?,
            listener: LegalDialog.LegalListener?
    ): LegalDialog = createDialog(context, force, host, info, listener)

    object LegalDialogHelpers {
        fun shouldShowLegal(host: LegalDialogHost): Boolean {
            // With no dialog the expression is null, which is not true, so the result is true;
            // only a dialog that is showing gives false.
            return host.legalState?.isShowing() != true
        }

        fun createLegalDialog(
                host: LegalDialogHost,
                context: Context,
                userShouldValidate: Boolean,
                hrefLinkDispatcher: LegalDialogHost,
                info: LegalUserInfo?,
                listener: LegalDialog.LegalListener?
        ): LegalDialog {
            return LegalDialog(context, userShouldValidate, hrefLinkDispatcher, info, listener)
        }

        fun openUrl(host: LegalDialogHost, context: Context, url: String) {
            // If no installed activity can view the URL, startActivity throws
            // ActivityNotFoundException.
            val goToIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(goToIntent)
        }
    }
}
