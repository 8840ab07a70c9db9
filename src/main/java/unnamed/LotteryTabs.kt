package unnamed

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import elleria.R
import elleria.section.lottery.library.model.LotteryDraw

/**
 * The pages of the lottery's main screen (LotteryMainActivity): the player's results, the grid to
 * play, the next draw, the rules and the help. Each page is a column of texts and buttons, built
 * again from LotteryManager's state when it shows.
 */
abstract class LotteryTabFragment : Fragment(), TabFragment.Selectable {

    protected lateinit var column: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val padding = dp(16)
            setPadding(padding, padding, padding, padding)
        }
        return ScrollView(context).apply { addView(column) }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onTabSelected() {
        if (view != null) refresh()
    }

    fun refresh() {
        column.removeAllViews()
        build()
    }

    protected abstract fun build()

    protected fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    protected fun text(value: CharSequence?, size: Float = 16f, bold: Boolean = false): TextView =
        TextView(requireContext()).apply {
            text = value
            textSize = size
            gravity = Gravity.CENTER
            if (bold) setTypeface(typeface, android.graphics.Typeface.BOLD)
            setPadding(0, dp(8), 0, dp(8))
            column.addView(this)
        }

    protected fun button(label: CharSequence, onClick: () -> kotlin.Unit): Button =
        Button(requireContext()).apply {
            text = label
            setOnClickListener { onClick() }
            column.addView(this)
        }

    protected fun drawDate(draw: LotteryDraw?): String =
        draw?.date?.let { DateFormatter.format(it, "dd/MM/yyyy 'à' HH'h'mm") } ?: ""
}

/** The player's draws: each with its grids and, once drawn, its winning numbers; a drawn one replays. */
class LotteryResultsFragment : LotteryTabFragment() {
    override fun build() {
        val draws = LotteryManager.state.draws.sortedByDescending { it.date }
        if (draws.isEmpty()) {
            text(getString(R.string.lottery_results_empty))
            return
        }
        for (draw in draws) {
            text(getString(R.string.lottery_results_draw, drawDate(draw), draw.grids?.size ?: 0), 16f, true)
            draw.grids.orEmpty().forEach { grid ->
                text(grid.numbers?.joinToString(" - ").orEmpty() + "  ✦ " + grid.icons?.joinToString(" ").orEmpty(), 14f)
            }
            if (draw.isDone) {
                text(getString(R.string.lottery_results_winning, draw.winningNumbers!!.joinToString(" - ")), 14f)
                button(getString(R.string.lottery_results_replay)) {
                    startActivity(LotteryScreens.showDraw.createIntent(requireContext()).putExtra("extra_draw", draw))
                }
            }
        }
    }
}

/** The grid to play for the current draw: opens the grid screen when the player may play, else says why not. */
class LotteryGridTabFragment : LotteryTabFragment() {
    override fun build() {
        val draw = LotteryManager.state.currentDraw
        if (draw == null) {
            text(getString(R.string.lottery_no_draw))
            return
        }
        text(getString(R.string.lottery_grid_title, drawDate(draw)), 18f, true)
        button(getString(R.string.lottery_play)) {
            if (LotteryManager.canPlay(requireContext())) {
                startActivity(LotteryScreens.playGrid.createIntent(requireContext()))
            } else {
                LotteryDialog.newInstance()?.show(parentFragmentManager, "dialog")
            }
        }
    }
}

/** The next draw and the player's tickets waiting for it. */
class LotteryInfoFragment : LotteryTabFragment() {
    override fun build() {
        val draw = LotteryManager.state.currentDraw
        text(if (draw == null) getString(R.string.lottery_no_draw) else getString(R.string.lottery_next_draw, drawDate(draw)), 20f, true)
        text(getString(R.string.lottery_tickets, LotteryManager.getTicketInfo().ticketCount))
    }
}

/** A page of text: the rules, the help. */
class LotteryTextFragment : LotteryTabFragment() {
    override fun build() {
        text(getString(requireArguments().getInt(ARG_TEXT)))
    }

    companion object {
        const val ARG_TEXT = "text"

        fun newInstance(textRes: Int) = LotteryTextFragment().apply { arguments = Bundle().apply { putInt(ARG_TEXT, textRes) } }
    }
}

object ResultsFragmentFactory {
    @JvmStatic
    fun create(): Fragment = LotteryResultsFragment()
}

object GridFragmentFactory {
    @JvmStatic
    fun create(): Fragment = LotteryGridTabFragment()
}

object InfoFragmentFactory {
    @JvmStatic
    fun create(): Fragment = LotteryInfoFragment()
}

object RulesFragmentFactory {
    @JvmStatic
    fun create(): Fragment = LotteryTextFragment.newInstance(R.string.lottery_rules)
}

object HelpFragmentFactory {
    @JvmStatic
    fun create(): Fragment = LotteryTextFragment.newInstance(R.string.lottery_help)
}
