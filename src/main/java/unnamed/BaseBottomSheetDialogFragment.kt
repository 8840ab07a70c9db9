package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets (the sport filter): the subclass says whether the sheet fits
 * its content and in which BottomSheetBehavior state it opens (3 = expanded, 4 = collapsed).
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    protected open fun fitToContents(): Boolean = true

    protected open fun initialState(): Int = BottomSheetBehavior.STATE_COLLAPSED

    override fun onStart() {
        super.onStart()
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.isFitToContents = fitToContents()
        behavior.state = initialState()
    }

    /** The tag of the fragment that opened the sheet (its target), or null. */
    protected fun targetFragmentTag(): String? = @Suppress("DEPRECATION") targetFragment?.tag
}
