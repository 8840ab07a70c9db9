/*
 * A MaterialCardView that can keep a fixed width-to-height ratio. The ratio comes from index 1 of
 * the fixedRatioMaterialCardView styleable, or later from setRatio. While a ratio is set,
 * onMeasure swaps the height spec for one sized from the width.
 */
package elleria.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.batch.android.R
import com.google.android.material.card.MaterialCardView

import unnamed.Styleables

class FixedRatioMaterialCardView : MaterialCardView {

    private var ratio: Float? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.materialCardViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.theme?.obtainStyledAttributes(attrs, Styleables.fixedRatioMaterialCardView, 0, 0)?.apply {
            // The default of -1 marks the attribute as absent. Only values above zero are stored,
            // so zero or a negative value leaves ratio null and measuring unchanged.
            val ratio = getFloat(1, -1f)

            recycle()

            if (ratio > 0f) {
                this@FixedRatioMaterialCardView.ratio = ratio
            }
        }
    }

    /**
     * Example: a width of 300 with ratio 1.5 gives a height of 200, keeping the incoming height
     * mode. A null ratio passes both specs through untouched.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is derived from the measured width divided by the ratio
        val newHeightMeasureSpec = ratio?.let { ratio ->
            View.MeasureSpec.getSize(widthMeasureSpec).let { widthSize ->
                View.MeasureSpec.makeMeasureSpec((widthSize / ratio).toInt(), View.MeasureSpec.getMode(heightMeasureSpec))
            }
        } ?: heightMeasureSpec

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }

    /**
     * Passing null turns the ratio off. requestLayout makes onMeasure run again with the new
     * value.
     */
    fun setRatio(ratio: Float?) {
        this@FixedRatioMaterialCardView.ratio = ratio

        requestLayout()
    }
}
