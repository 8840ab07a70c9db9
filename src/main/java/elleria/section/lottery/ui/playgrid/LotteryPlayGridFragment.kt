package elleria.section.lottery.ui.playgrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import elleria.R
import elleria.section.lottery.library.model.LotteryConfig
import elleria.section.lottery.library.model.LotteryGridLite
import elleria.section.lottery.ui.view.LotteryPlayGridView
import unnamed.FontCompat
import unnamed.LotteryManager
import unnamed.LotteryScreens

/**
 * The grid to play for the current draw: the player picks the config's count of numbers and of
 * icons; once the grid is full, "Valider" keeps the grid's picture (grid.jpg, that the post screen
 * shows) and opens the post screen with the draw and the grid. A grid posted closes the screen.
 */
class LotteryPlayGridFragment : Fragment(), LotteryPlayGridView.OnSelectItemListener {

    private lateinit var grid: LotteryPlayGridView
    private lateinit var counter: TextView
    private lateinit var validate: Button
    private var config: LotteryConfig? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.lottery_play_grid_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        grid = view.findViewById(R.id.lottery_grid)
        counter = view.findViewById(R.id.lottery_grid_counter)
        validate = view.findViewById(R.id.lottery_grid_validate)
        val drawState = LotteryManager.drawState
        view.findViewById<TextView>(R.id.lottery_grid_title).text =
            getString(R.string.lottery_grid_title, drawState.drawDate)
        val config = drawState.draw?.config ?: LotteryConfig()
        this.config = config
        val context = requireContext()
        val density = resources.displayMetrics.density
        val cellSize = (36 * density).toInt()
        val margin = (2 * density).toInt()
        val typeface = FontCompat.getFont(context, 2131296260)
        val textSize = 14 * resources.displayMetrics.scaledDensity
        grid.addNumberGrid(LotteryPlayGridView.NumberStyle(config.totalNumbers, config.selectableNumbers, PER_ROW, null,
            cellSize, margin, margin, textSize, typeface, 0.6f,
            ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(ContextCompat.getColor(context, R.color.colorPrimary), Color.DKGRAY)),
            2131230912))
        if (config.totalIcons > 0) {
            grid.addSpacer(margin * 4)
            grid.addIconGrid(LotteryPlayGridView.IconStyle(config.totalIcons, config.selectableIcons, PER_ROW, null,
                cellSize, margin, margin, textSize, typeface, 0.6f, config.theme ?: "", Color.WHITE, Color.DKGRAY))
        }
        grid.setOnSelectItemListener(this)
        validate.setOnClickListener { play() }
        update()
    }

    override fun onItemToggled(kind: String, value: Int) = update()

    override fun onKindDeselected(kind: String) {
        val config = config ?: return
        val text = if (kind == "tag_icon") getString(R.string.lottery_grid_icons, config.selectableIcons, config.totalIcons)
        else getString(R.string.lottery_grid_numbers, config.selectableNumbers, config.totalNumbers)
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    /** The count of picks, and "Valider" only once the grid is full. */
    private fun update() {
        val config = config ?: return
        val numbers = grid.getSelectedNumbers().size
        val icons = grid.getSelectedIcons().size
        counter.text = getString(R.string.lottery_grid_counter, numbers, config.selectableNumbers, icons, config.selectableIcons)
        validate.isEnabled = numbers == config.selectableNumbers && icons == config.selectableIcons
    }

    private fun play() {
        val draw = LotteryManager.drawState.draw ?: return
        val lite = LotteryGridLite(grid.getSelectedNumbers().sorted().toIntArray(), grid.getSelectedIcons().sorted().toIntArray())
        saveGridPicture(requireContext())
        val intent = LotteryScreens.playGridPost.createIntent(requireContext())
            .putExtra("extra_draw", draw)
            .putExtra("extra_grid_lite", lite)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, RC_POST)
    }

    /** The grid as the player filled it, kept as grid.jpg for the post screen. */
    private fun saveGridPicture(context: Context) {
        val width = grid.width.coerceAtLeast(1)
        val height = grid.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        grid.draw(canvas)
        context.openFileOutput("grid.jpg", Context.MODE_PRIVATE).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        bitmap.recycle()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_POST && resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }

    companion object {
        const val RC_POST = 456
        private const val PER_ROW = 7

        @JvmStatic
        fun newInstance(): LotteryPlayGridFragment = LotteryPlayGridFragment()
    }
}
