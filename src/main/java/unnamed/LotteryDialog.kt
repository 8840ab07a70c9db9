package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import elleria.R

/** Tells the player that no grid can be played now: the draw is closed or the grids are all played. */
class LotteryDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.lottery_error_title)
            .setMessage(R.string.lottery_cannot_play)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        @JvmStatic
        fun newInstance(): DialogFragment? = LotteryDialog()
    }
}
