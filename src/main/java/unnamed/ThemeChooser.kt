/*
 * Shows a bottom sheet for choosing between the LIGHT and DEFAULT grid styles of the shared
 * BaseAccountManager instance. show stores the listener and then builds and shows a new sheet, in
 * which the option matching the current style starts checked. Choosing an unchecked option checks
 * it, saves the style, notifies the listener and dismisses the sheet. Dismissing or cancelling the
 * sheet clears the listener, so the chooser keeps no reference to it once the sheet has closed.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CheckedTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import elleria.library.manager.BaseAccountManager as ThemeManager
import elleria.library.manager.BaseAccountManager.GridStyle as ThemeMode

class ThemeChooser {
    /**
     * Set by show and read by the click handlers. It is cleared on dismiss or cancel, so each call
     * to show must pass it again.
     */
    private var listener: ThemeListener? = null

    private fun createSheet(context: Context): BottomSheetDialog {
        val sheet: BottomSheetDialog = BottomSheetDialog(context)
        sheet.setContentView(R.layout.view_theme_bottom_sheet)
        sheet.dismissWithAnimation = true


        val manager: ThemeManager = ThemeManager.getInstance()
        // Read only once, when the sheet is built; it sets which option is checked at the start.
        val mode: ThemeMode = manager.gridStyle

        val lightOption: CheckedTextView? = sheet.findViewById(R.id.theme_light_option)
        if (lightOption != null) {
            lightOption.setChecked(mode === ThemeMode.LIGHT)
            lightOption.setOnClickListener(View.OnClickListener { view: View? ->
                val checkedTextView: CheckedTextView = view as CheckedTextView

                // A tap on the option that is already checked skips saving and notifying and goes
                // straight on to dismiss.
                if (!checkedTextView.isChecked()) {
                    checkedTextView.setChecked(true)

                    val themeManager: ThemeManager = ThemeManager.getInstance()
                    themeManager.setGridStyle(ThemeMode.LIGHT)


                    if (listener != null) {
                        listener!!.onThemeSelected(ThemeMode.LIGHT)
                    }
                }

                val defaultOption: CheckedTextView? =
                    lightOption.findViewById(R.id.theme_default_option)
                defaultOption?.setChecked(false)

                // Dismissing fires the dismiss listener, which clears listener; the callback above
                // has already run before this.
                sheet.dismiss()
            })
        }

        val defaultOption: CheckedTextView? = sheet.findViewById(R.id.theme_default_option)
        if (defaultOption != null) {
            defaultOption.setChecked(mode === ThemeMode.DEFAULT)
            defaultOption.setOnClickListener(View.OnClickListener { view: View? ->
                val checkedTextView: CheckedTextView = view as CheckedTextView

                if (!checkedTextView.isChecked()) {
                    checkedTextView.setChecked(true)

                    val themeManager: ThemeManager = ThemeManager.getInstance()
                    themeManager.setGridStyle(ThemeMode.DEFAULT)

                    if (listener != null) {
                        listener!!.onThemeSelected(ThemeMode.DEFAULT)
                    }
                }

                val lightOption: CheckedTextView? =
                    defaultOption.findViewById(R.id.theme_light_option)
                lightOption?.setChecked(false)

                sheet.dismiss()
            })
        }

        sheet.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {
                this@ThemeChooser.clearListener()
            }
        })
        // Cancel clears the listener as well; clearing it twice does no harm, because it only sets
        // the field to null.
        sheet.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface?) {
                this@ThemeChooser.clearListener()
            }
        })

        return sheet
    }

    fun show(context: Context, listener: ThemeListener?) {
        // Stored before the sheet is built, so the click handlers created there read it later
        // through the field.
        this.listener = listener

        val sheet: BottomSheetDialog = createSheet(context)
        sheet.show()
    }

    private fun clearListener() {
        this.listener = null
    }

    fun interface ThemeListener {
        fun onThemeSelected(mode: ThemeMode?)
    }
}
