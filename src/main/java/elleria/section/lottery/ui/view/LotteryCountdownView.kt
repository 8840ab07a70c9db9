/*
 * A four-digit LinearLayout shows either a fixed HHmm clock time or a minutes-and-seconds
 * countdown, and flips each digit when it changes. updateDisplay is the entry point: it restyles
 * the digits when the mode changes, then works out four characters and passes each to
 * setDigitText. setDigitText keeps the last committed digit in the view's tag, so the first value
 * for a view is set directly and later changes animate. RevealAction completes the flip. The mode
 * starts as IMG.
 */
package elleria.section.lottery.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import elleria.R
import java.util.Calendar
import unnamed.DateFormatter

class LotteryCountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var firstDigit: AppCompatTextView
    private lateinit var secondDigit: AppCompatTextView
    private lateinit var thirdDigit: AppCompatTextView
    private lateinit var fourthDigit: AppCompatTextView
    /**
     * Holds CHRONO or IMG; updateStyle reads it to pick the digit backgrounds.
     */
    private var mode: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lottery_countdown, this)
        // Lets the rotating digits and their shadows draw outside this layout's bounds.
        clipChildren = false
        firstDigit = findViewById(R.id.digit_1)
        secondDigit = findViewById(R.id.digit_2)
        thirdDigit = findViewById(R.id.digit_3)
        fourthDigit = findViewById(R.id.digit_4)
        mode = IMG
        updateStyle()
    }

    private fun updateStyle() {
        val background: Int = if (mode == CHRONO) {
            R.drawable.background_lottery_chrono
        } else {
            R.drawable.background_lottery_countdown
        }
        firstDigit.setBackgroundResource(background)
        secondDigit.setBackgroundResource(background)
        thirdDigit.setBackgroundResource(background)
        fourthDigit.setBackgroundResource(background)

        // Every digit's elevation equals this layout's bottom padding in pixels.
        val elevation = paddingBottom.toFloat()
        firstDigit.elevation = elevation
        secondDigit.elevation = elevation
        thirdDigit.elevation = elevation
        fourthDigit.elevation = elevation
    }

    private fun setDigitText(view: TextView, digit: String) {
        // The tag changes only when text is committed, which happens at initialisation or in
        // RevealAction. A second call made during the first half of a flip is therefore still
        // compared with the old digit.
        val text = view.tag as? String
        if (text != digit) {
            if (text != null) { // If text is null we skip the animation, it's an initialisation
                // In the first half the digit turns edge-on to 180 degrees and fades out over 200
                // ms; RevealAction then swaps in the new digit.
                view.animate()
                    .rotationX(180f)
                    .alpha(0.0f)
                    .setDuration(200L)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction(RevealAction(view, digit, 200L))
                    .start()
            } else {
                view.text = digit
                view.tag = digit // Init the tag
            }
        }
    }

    fun updateDisplay(mode: Int, targetDate: Calendar, currentDate: Calendar) {
        if (mode != this.mode) {
            this.mode = mode
            updateStyle()
        }
        // This matches only when this.mode equals IMG; any other value, CHRONO included, shows the
        // countdown.
        when (IMG) {
            this.mode -> { // We display a frozen hour
                // For example, a target of 14:05 gives "1405", one character per digit.
                val readableTime = DateFormatter.format(targetDate.getTimeInMillis(), "HHmm")
                setDigitText(firstDigit, readableTime[0].toString())
                setDigitText(secondDigit, readableTime[1].toString())
                setDigitText(thirdDigit, readableTime[2].toString())
                setDigitText(fourthDigit, readableTime[3].toString())
            }
            else -> { // We display the countdown
                // For example, 125000 ms gives minutes 2 and seconds 5, displayed as 0, 2, 0, 5.
                // Values under ten get a leading zero.
                val timeUntil = targetDate.getTimeInMillis() - currentDate.getTimeInMillis()
                val minutes = timeUntil / ONE_MINUTE
                val seconds = (timeUntil - ONE_MINUTE * minutes) / ONE_SECOND
                val minutesAsString = minutes.toString()
                if (minutes < 10) {
                    setDigitText(firstDigit, "0")
                    setDigitText(secondDigit, minutesAsString[0].toString())
                } else {
                    setDigitText(firstDigit, minutesAsString[0].toString())
                    setDigitText(secondDigit, minutesAsString[1].toString())
                }
                val secondsAsString = seconds.toString()
                if (seconds < 10) {
                    setDigitText(thirdDigit, "0")
                    setDigitText(fourthDigit, secondsAsString[0].toString())
                } else {
                    setDigitText(thirdDigit, secondsAsString[0].toString())
                    setDigitText(fourthDigit, secondsAsString[1].toString())
                }
            }
        }
    }

    private class RevealAction(
        private val view: TextView,
        private val text: String,
        private val duration: Long
    ) : Runnable {
        /**
         * While the digit is invisible, this sets the text and tag, then rotates on to 360 degrees
         * and fades back in.
         */
        override fun run() {
            view.text = text
            view.tag = text
            view.animate()
                .rotationX(360f)
                .alpha(1f)
                .setDuration(duration)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    companion object {
        // Display modes
        private const val CHRONO = 0
        /**
         * These values are compared with the mode passed to updateDisplay.
         */
        private const val IMG = 1

        /**
         * Durations in milliseconds, used to split the remaining time.
         */
        private const val ONE_MINUTE = 60000L
        private const val ONE_SECOND = 1000L
    }

}
