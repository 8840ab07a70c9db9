/*
 * Provides two UI helpers: an alert dialog built from a custom layout, and a link opener that
 * picks how to show a Uri. Each of the dialog's two text views calls the caller's listener and
 * then closes the dialog. openUri sends supported schemes to the in-app scheme screen and routes
 * links this app handles to its own package. Other web links open in a Custom Tab from an
 * Activity, other links start with a plain view intent, and links no app can handle show a toast.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.batch.android.R
import elleria.ui.SchemeActivity

object DialogsAndLinks {
    private fun onPositiveClick(
        listener: View.OnClickListener?,
        alertDialog: AlertDialog,
        view: TextView
    ) {
        listener?.onClick(view)
        alertDialog.dismiss()
    }

    /**
     * This uses cancel rather than dismiss, so any cancel listener set on the dialog also fires.
     */
    private fun onNegativeClick(
        listener: View.OnClickListener?,
        alertDialog: AlertDialog,
        view: TextView
    ) {
        listener?.onClick(view)
        alertDialog.cancel()
    }

    /**
     * Standard dialogs
     */
    fun showDialog(
        context: Context,
        message: String,
        title: String? = null,
        icon: Int? = null,
        start_drawable: Int? = null,
        positive_button: String? = null,
        negative_button: String? = null,
        positive_onClick: View.OnClickListener? = null,
        negative_onClick: View.OnClickListener? = null,
        cancelable: Boolean = false,
        message_alignment: Int? = Gravity.START or Gravity.CENTER_VERTICAL,
        bold_message: Boolean = false,
        alertDialogTheme: Int? = null
    ) {
        // A null theme leaves the builder on the context's default dialog theme.
        val builder =
            if (alertDialogTheme == null) AlertDialog.Builder(context) else AlertDialog.Builder(
                context,
                alertDialogTheme
            )
        val alertDialog = builder.create()
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.simple_layout_dialog_v2, null, false)
        val positiveTextView = rootView.findViewById<TextView>(R.id.positive)
        val negativeTextView = rootView.findViewById<TextView>(R.id.negative)
        // Without a label the positive view keeps the text from the layout, and the negative view
        // goes to ViewUtils.show only when a label is given.
        positive_button?.let {
            positiveTextView.text = it
        }
        negative_button?.let {
            ViewUtils.show(negativeTextView)
            negativeTextView.text = it
        }
        // Both click handlers run the listener before closing, so the listener runs while the
        // dialog is still showing.
        positiveTextView.setOnClickListener {
            onPositiveClick(positive_onClick, alertDialog, positiveTextView)
        }
        negativeTextView.setOnClickListener {
            onNegativeClick(negative_onClick, alertDialog, negativeTextView)
        }
        title?.let { t ->
            (rootView.findViewById(R.id.title) as TextView).apply {
                text = t
                ViewUtils.show(this)
            }
        }
        (rootView.findViewById(R.id.message) as TextView).apply {
            text = message
            ViewUtils.show(this)
            message_alignment?.let {
                gravity = it
            }
            icon?.let {
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, it, 0, 0)
            }
            // Both icon and start_drawable replace all four compound drawables, so when both are
            // given only the start drawable remains.
            start_drawable?.let {
                setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0)
            }
            if (bold_message) {
                setTypeface(
                    this.typeface,
                    Typeface.BOLD
                )
            }
        }
        alertDialog.setView(rootView)
        // cancelable defaults to false, so a back press does not close the dialog unless the
        // caller opts in.
        alertDialog.setCancelable(cancelable)
        alertDialog.show()
    }

    fun openUri(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri).run {
            // Assigning flags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK alone, which
            // lets the intent start from a non-Activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this
        }

        val scheme = uri.scheme
        // A missing or blank scheme returns silently, with no toast.
        if (scheme == null || scheme.isBlank()) return
        var opened = true

        if (SchemeActivity.isSupportedScheme(scheme)) {
            context.startActivity(
                AppIntents.schemeIntent(context).apply {
                    putExtra("extra_clear_task", false)
                    data = uri
                }
            )
        } else if (!scheme.contains("file") && IntentUtils.canHandle(intent, context)) {

            // Only activities from this app's own package are kept, and the result decides whether
            // the link stays inside the app.
            val componentsList = (context.applicationContext.packageManager.queryIntentActivities(
                intent,
                0
            )).filter {
                it.activityInfo.applicationInfo.packageName == context.packageName
            }.toMutableList()

            if (componentsList.isEmpty()) {
                // startsWith("http") matches both http and https links.
                if (scheme.startsWith("http")) {
                    if (context is Activity) {
                        // An Activity that is a CustomTabsProvider passes its session to the
                        // builder; otherwise the builder has no session.
                        val builder = if (context is CustomTabsProvider) {
                            CustomTabsIntent.Builder(context.getCustomTabsSession())
                        } else {
                            CustomTabsIntent.Builder()
                        }
                        builder.setShowTitle(true)
                        builder.setDefaultColorSchemeParams(
                            CustomTabColorSchemeParams.Builder()
                                .setToolbarColor(ContextCompat.getColor(context, R.color.bg_custom_tab))
                                .build()
                        )
                        builder.setStartAnimations(
                            context,
                            R.anim.slide_in_up,
                            R.anim.slide_out_bottom
                        )
                        builder.setExitAnimations(
                            context,
                            android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right
                        )
                        opened = CustomTabActivityHelper.openCustomTab(context, builder.build(), uri)
                    } else {
                        // A Custom Tab needs an Activity here, so other contexts mark the link as
                        // not opened and fall through to the view intent below.
                        opened = false
                    }
                } else {
                    context.startActivity(intent)
                }
            } else {
                // This pins the intent to this app's package so that one of its own matching
                // activities receives it.
                intent.putExtra("extra_clear_task", false).setPackage(context.packageName)
                context.startActivity(intent)
            }
        } else {
            // This is reached for any scheme containing "file" and for intents that no installed
            // app can handle.
            Toast.makeText(
                context,
                R.string.no_app_found_for_link,
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // Custom tab could not be shown: fall back to a plain view intent
        if (!opened) {
            // When viewUriIntent returns null, nothing is started.
            AppIntents.viewUriIntent(context, uri)?.let {
                if (context !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(it)
            }
        }
    }
}
