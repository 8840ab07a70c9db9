package unnamed

import androidx.fragment.app.DialogFragment

/**
 * A screen part that can show a dialog over its activity (the program detail shows its reminder
 * dialog through it).
 */
interface DialogHost {
    fun showDialog(dialog: DialogFragment)
}
