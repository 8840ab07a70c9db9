/*
 * Shows the result of one lottery draw. onCreate reads the draw from the intent, builds the number
 * and icon grids on tablets, and starts a loader that fetches the user's prize for that draw.
 * startReveal runs when loading succeeds or on a later resume: it plays the Lottie animation and
 * drives a one-second countdown through the shared handler. When the countdown reaches zero, the
 * winning values are selected in the grid and the draw is marked as shown. For live draws, 2.3 s
 * later it shows either the no-win text or a prize dialog, based on whatever prize the loader has
 * stored by then.
 */
package elleria.section.lottery.ui.showdraw

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.batch.android.R

import java.util.Calendar
import java.util.Date

import unnamed.ApiResponse
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryPrize
import elleria.section.lottery.ui.view.LotteryCountdownView
import elleria.section.lottery.ui.view.LotteryPlayGridView

import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

import unnamed.BaseLotteryGridActivity
import unnamed.DateFormatter
import unnamed.DeviceChecks
import unnamed.DialogFactory
import unnamed.DrawableLoader
import unnamed.FontCompat
import androidx.loader.content.Loader
import androidx.loader.app.LoaderManager
import unnamed.LotteryDbHelper
import unnamed.LotteryManager
import unnamed.ResumeCounter
import unnamed.ToastUtils
import unnamed.ViewUtils

/**
 * Displays the draw results and shows the prize if the user won one.
 */
class LotteryShowDrawActivity : BaseLotteryGridActivity() {


    private lateinit var playGrid: LotteryPlayGridView
    private lateinit var countdownView: LotteryCountdownView
    private lateinit var button: Button
    private lateinit var progress: Progress
    private lateinit var reload: Reload

    private lateinit var lottieView: LottieAnimationView
    /**
     * Filled from the loader's response; while it stays null, the live reveal shows the no-win
     * text instead of the prize dialog.
     */
    private var prize: LotteryPrize? = null

    /**
     * Taken from the intent extra and treated as present, since every use dereferences it with !!.
     */
    private var draw: LotteryDraw? = null
    /**
     * Chooses the screen name, title, toast label, and whether the prize outcome is shown after
     * the reveal.
     */
    private var fromLive = false

    /**
     * Shared by the countdown ticks and the delayed reveal steps, so onDestroy can clear them all
     * at once.
     */
    private val handler = Handler()
    /**
     * Starting at 4000, ticks display 4000, 3000, 2000 and 1000 ms, and the fifth call, about four
     * seconds in, performs the reveal.
     */
    private var remainingMillis = 4000L
    /**
     * Set once the reveal has run, so later calls to startReveal do not restart the countdown or
     * repeat the reveal.
     */
    private var revealed = false

    /**
     * Kept as one field so startReveal can remove this exact callback before starting a new tick
     * chain.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            updateCountdown()
        }
    }

    override fun getScreenName(): String {
        return if (fromLive) "show-draw-live" else "show-draw-replay";
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowBackground(2131230915)
        setContentView(2131623947)

        draw = intent.getParcelableExtra("extra_draw")
        fromLive = intent.getBooleanExtra("extra_from_live", false)

        // Restoring the saved remainder lets a recreated activity continue the countdown instead
        // of starting again from 4000.
        if (savedInstanceState != null) {
            remainingMillis = savedInstanceState.getLong("extra_remain_time", remainingMillis)
        }

        findViewById<View>(elleria.R.id.close).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.title).text = if (fromLive) {
            getString(2131952597)
        } else {
            // The replay title formats the draw date, and the cast requires that date to be a
            // non-null Date.
            DateFormatter.format(draw!!.date as Date, "'Tirage du 'dd'/'MM'/'yy' à 'HH'h'mm")
        }

        playGrid = findViewById(R.id.list)
        countdownView = findViewById(R.id.countdown)
        button = findViewById(com.taltator.addapptr.R.id.button)
        progress = findViewById(com.taltator.addapptr.R.id.progress)
        progress.setTextColor(Color.WHITE)
        reload = findViewById(R.id.reload)
        lottieView = findViewById(R.id.lottie_view)

        button.setOnClickListener {
            finish()
        }

        // Grids are built only when the draw has a config; otherwise the grid view stays empty.
        draw!!.config?.let {
            val gridHorizontalSpacing = resources.getDimensionPixelSize(2131165850)
            val gridVerticalSpacing = resources.getDimensionPixelSize(2131165848)
            val gridItemMargin = resources.getDimensionPixelSize(2131165849)
            val gridTextSize = resources.getDimensionPixelSize(2131165851).toFloat()
            val gridFont = FontCompat.getFont(this, 2131296260) as Typeface
            val gridWidthRatio = 0.27f
            val gridItemSize = resources.getInteger(2131492964)
            val gridTextDisabledColor = getColorCompat(2131099926)
            val gridTextCheckedColor = getColorCompat(2131099927)

            // Zero minimum selections lets the grid start empty before updateSelection fills in
            // the winning values.
            // The cells take the grid's share of the screen's width, a row of gridItemSize cells.
            val gridCellSize = (resources.displayMetrics.widthPixels * gridWidthRatio / gridItemSize).toInt() -
                    2 * gridHorizontalSpacing
            // Example: a 1200 px wide screen, 6 cells per row and 8 px spacing give 1200 × 0.27 /
            // 6 = 54, truncated, minus 16 = 38 px per cell.
            val numbersStyle = LotteryPlayGridView.NumberStyle(
                itemCount = it.totalNumbers,
                maxSelection = 0,
                perRow = gridItemSize,
                values = null,
                cellSize = gridCellSize,
                horizontalMargin = gridHorizontalSpacing,
                verticalMargin = gridVerticalSpacing,
                textSize = gridTextSize,
                typeface = gridFont,
                alpha = 0.4f,
                textColor = ColorStateList.valueOf(DrawableLoader.getColor(applicationContext, 2131099928)),
                backgroundRes = 2131230912
            )
            // Icons reuse the number cell size but take gridItemMargin as horizontal margin, and
            // the draw theme as URL template, or an empty string when it is null.
            val iconsStyle = LotteryPlayGridView.IconStyle(
                itemCount = it.totalIcons,
                maxSelection = 0,
                perRow = gridItemSize,
                values = null,
                cellSize = gridCellSize,
                horizontalMargin = gridItemMargin,
                verticalMargin = gridVerticalSpacing,
                textSize = gridTextSize,
                typeface = gridFont,
                alpha = 0.4f,
                urlTemplate = it.theme ?: "",
                textColor = gridTextCheckedColor,
                circleColor = gridTextDisabledColor
            )

            // Neither branch runs unless isTablet is true and one orientation check passes, so in
            // every other case no grid is added.
            if (DeviceChecks.isTablet(applicationContext) && DeviceChecks.isLandscape(applicationContext)) {
                playGrid.justifyContent = 2 // JustifyContent.CENTER
                playGrid.addNumberGrid(numbersStyle)
                playGrid.addSpacer(0)
                playGrid.addIconGrid(iconsStyle)
            } else if (DeviceChecks.isTablet(applicationContext) && DeviceChecks.isPortrait(applicationContext)) {
                playGrid.justifyContent = 0 // JustifyContent.FLEX_START
                playGrid.addNumberGrid(numbersStyle)
                playGrid.addIconGrid(iconsStyle)
            }
        }

        // Loader id 544 must match the id that onLoadFinished destroys.
        supportLoaderManager.initLoader(544, null, loaderCallbacks)
        ToastUtils.show(this, 2131952381, if (fromLive) "live" else "replay")
    }

    override fun onDestroy() {
        // Stops pending countdown ticks and delayed reveal steps so they do not touch views after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Each call shows the span from now to now plus remainingMillis, schedules the next tick one
     * second later, and then subtracts 1000. The reveal happens on the first call that finds the
     * value at zero or below.
     */
    private fun updateCountdown() {
        if (remainingMillis > 0) {
            val from = Calendar.getInstance()
            val to = Calendar.getInstance()
            to.add(Calendar.MILLISECOND, remainingMillis.toInt())
            countdownView.updateDisplay(0, to, from)

            handler.postDelayed(tickRunnable, 1000L)
            remainingMillis -= 1000L
        } else {
            revealed = true
            ViewUtils.gone(countdownView)
            playGrid.updateSelection(draw!!.winningNumbers?.toList(), draw!!.winningIcons?.toList(), 400L)
            // The draw is marked as shown only when it has an id.
            draw!!.id?.let { LotteryManager.markDrawAsShown(applicationContext, it) }

            if (fromLive) {
                // The prize is read when this runs, 2300 ms after the reveal, so a result stored
                // by the loader before then decides the outcome.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        if (prize == null) {
                            val text = findViewById<TextView>(R.id.text)
                            text.setAlpha(0f)
                            // The text starts half a screen height below its place, then slides up
                            // and fades in after one second.
                            text.translationY = (resources.displayMetrics.heightPixels / 2f)
                            ViewUtils.visible(text)
                            text.animate()
                                    .translationY(0f)
                                    .setStartDelay(1000L)
                                    .alpha(1f)
                                    .setDuration(300L)
                                    .setInterpolator(DecelerateInterpolator())
                                    .start()

                            button.setAlpha(0f)
                            ViewUtils.visible(button)
                            button.animate()
                                    .alpha(1f)
                                    .setStartDelay(1000L)
                                    .setDuration(300L)
                                    .start()
                        } else {
                            button.setAlpha(0f)
                            ViewUtils.visible(button)
                            button.animate()
                                    .alpha(1f)
                                    .setStartDelay(1000L)
                                    .setDuration(300L)
                                    .start()

                            // The congratulations dialog names the prize that was won, and the
                            // close button fades in alongside it.
                            DialogFactory.newInstance(
                                    3,
                                    "Félicitations !",
                                    String.format("Vous venez de remporter\n %s", prize?.name),
                                    "Récupérer",
                                    0
                            )?.show(supportFragmentManager, "dialog")
                        }
                    }
                }, 2300L)
            } else {
                // Replays show only the close button, with no prize outcome.
                button.setAlpha(0f)
                ViewUtils.visible(button)
                button.animate()
                        .alpha(1f)
                        .setStartDelay(1000L)
                        .setDuration(300L)
                        .start()
            }
        }
    }

    /**
     * Loading finished, so the reveal sequence can begin.
     */
    override fun onLoadSuccess() {
        startReveal();
    }

    /**
     * Used when startLoading returns true: hides the retry view and shows the progress view while
     * the loader works.
     */
    private fun showContent() {
        reload.hide()
        progress.show(false)
    }

    /**
     * Can be reached both from onLoadSuccess and from a resume. Removing the pending tick first
     * keeps two tick chains from running at once, which would subtract two seconds per second.
     */
    private fun startReveal() {
        if (!lottieView.isAnimating) {
            lottieView.playAnimation()
        }
        progress.hide(true)
        reload.hide()
        handler.removeCallbacks(tickRunnable)
        if (!revealed) updateCountdown()
    }


    override fun onPostResume() {
        super.onPostResume()

        // When ResumeCounter.getCount() is at most 1, the screen loads from scratch with a retry
        // handler. Any higher count goes straight to the reveal.
        if (ResumeCounter.getCount() <= 1) {
            progress.show(true)
            reload.hide()
            reload.setOnReloadClick(object : Reload.ReloadListener {
                override fun onRetry() {
                    // A retry starts loading again and shows the progress state again if the load
                    // started.
                    if (startLoading()) {
                        showContent()
                    }
                }
            })
            if (startLoading()) {
                showContent()
            }
        } else startReveal();
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the remaining countdown so onCreate can restore it after recreation.
        outState.putLong("extra_remain_time", remainingMillis)
        super.onSaveInstanceState(outState)
    }

    /**
     * A cancelled load closes the screen.
     */
    override fun onLoadCancelled() {
        finish()
    }

    /**
     * On error, the retry view appears in place of progress, along with an error dialog.
     */
    override fun onLoadError() {
        reload.show()
        progress.hide(true)
        DialogFactory.newErrorInstance(resources)?.show(supportFragmentManager, "dialog")
    }

    /**
     * Receives the prize response for the current draw and refreshes the draw from the local
     * database when it is not yet done.
     */
    private inner class DrawLoaderCallbacks : LoaderManager.LoaderCallbacks<ApiResponse<LotteryPrize>> {


        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ApiResponse<LotteryPrize>> {
            // The loader is given the draw id as a string.
            return DrawLoader(applicationContext, draw!!.id.toString())
        }

        override fun onLoadFinished(loader: Loader<ApiResponse<LotteryPrize>>, data: ApiResponse<LotteryPrize>?) {
            // An unfinished draw is reloaded from the database so the reveal uses the stored
            // values. The old draw is kept if the database returns nothing, and the helper is
            // closed either way.
            if (!draw!!.isDone) {
                val dbh = LotteryDbHelper(applicationContext)
                dbh.getDraw(draw!!.id.toString())?.let {
                    draw = it
                }
                dbh.close()
            }

            // A null response leaves any earlier prize in place.
            data?.let {
                prize = it.data
            }
            // Destroys loader 544 once its result is handled, so LoaderManager does not keep or
            // redeliver this response.
            supportLoaderManager.destroyLoader(544)
        }

        override fun onLoaderReset(loader: Loader<ApiResponse<LotteryPrize>>) {
        }
    }

    /**
     * Property initializers run at construction, before onCreate, so this field is ready when
     * initLoader uses it even though it is declared last.
     */
    private val loaderCallbacks = DrawLoaderCallbacks()
}
