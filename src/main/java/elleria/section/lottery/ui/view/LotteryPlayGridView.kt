/*
 * Builds a tappable lottery picker inside one FlexboxLayout: a number grid and an icon grid,
 * optionally split by spacers, each cell a FrameLayout wrapping one tile. Taps toggle a tile,
 * subject to that grid's selection limit, and record its value in the matching selection list. The
 * listener is told of each change. updateSelection replaces both lists from outside and restyles
 * every tile. The selection survives instance-state save and restore. Grids must already be added
 * before updateSelection or a restore, because only existing tiles are restyled.
 */
package elleria.section.lottery.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout

import elleria.images.ImageRequests
import elleria.images.resizedUrl
import elleria.library.model.gson.ImageTemplate


/**
 * A view groups a FlexboxLayout to create the grid of the lottery selection view
 */
class LotteryPlayGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FlexboxLayout(context, attrs, defStyle) {

    /**
     * Callers receive the cell kind ("tag_number" or "tag_icon") with the tapped value, or
     * "tag_all" with -1 after a bulk updateSelection.
     */
    interface OnSelectItemListener {
        fun onItemToggled(kind: String, value: Int)
        fun onKindDeselected(kind: String)
    }

    /**
     * Set as the tag of each cell root so click handling and updateSelection can tell which grid
     * and value a cell belongs to.
     */
    private class TagElement(val kind: String, val value: Int)

    /**
     * Sizes are in pixels; values overrides the default 1..itemCount sequence, and alpha is the
     * tile's unselected opacity.
     */
    open class GridStyle(val itemCount: Int, val maxSelection: Int, val perRow: Int,
                         var values: IntArray?, val cellSize: Int, val horizontalMargin: Int, val verticalMargin: Int,
                         val textSize: Float, val typeface: Typeface, val alpha: Float)

    class NumberStyle(itemCount: Int, maxSelection: Int, perRow: Int, values: IntArray?, cellSize: Int,
                      horizontalMargin: Int, verticalMargin: Int, textSize: Float, typeface: Typeface,
                      alpha: Float, val textColor: ColorStateList, val backgroundRes: Int)
        : GridStyle(itemCount, maxSelection, perRow, values, cellSize, horizontalMargin, verticalMargin, textSize, typeface, alpha)

    class IconStyle(itemCount: Int, maxSelection: Int, perRow: Int, values: IntArray?, cellSize: Int,
                    horizontalMargin: Int, verticalMargin: Int, textSize: Float, typeface: Typeface,
                    alpha: Float, val urlTemplate: String, val textColor: Int, val circleColor: Int)
        : GridStyle(itemCount, maxSelection, perRow, values, cellSize, horizontalMargin, verticalMargin, textSize, typeface, alpha)

    /**
     * Insertion order follows the order of taps, and callers get copies of these lists through the
     * getters.
     */
    private val selectedNumbers = ArrayList<Int>()
    private val selectedIcons = ArrayList<Int>()
    /**
     * Defaults only; addNumberGrid and addIconGrid overwrite these with the style's maxSelection.
     */
    private var numberLimit = 6
    private var iconLimit = 2
    private var selectListener: OnSelectItemListener? = null

    /**
     * Fades the tile to full opacity when selected, or back to the alpha stored in its tag. For
     * duration 200, each phase lasts 100 ms.
     */
    private fun animateTile(view: View, delay: Long = 0, duration: Long = 200) {
        val animator = view.animate()
            .setDuration(duration / 2)
            .setInterpolator(AccelerateDecelerateInterpolator())
        (view.tag as? Float)?.let { originalAlpha ->
            animator.alpha(if (view.isSelected) 1f else originalAlpha)
        }
        // Selected tiles also pop to 1.5x, then ScaleResetRunnable shrinks them back, so the whole
        // pop takes about the full duration.
        if (view.isSelected) {
            animator
                .scaleY(1.5f)
                .scaleX(1.5f)
                .withEndAction(ScaleResetRunnable(view, duration))
        }
        animator.setStartDelay(delay)
        animator.start()
    }

    /**
     * Draws the numbered filled circle used as the icon's placeholder and error image.
     */
    private fun createCircleBitmap(number: Int, size: Int, circleColor: Int, textColor: Int, textSize: Float, typeface: Typeface): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = Paint()
        paint.color = circleColor
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, size / 2f, paint)

        val textPaint = Paint()
        textPaint.color = textColor
        textPaint.typeface = typeface
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true

        // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // far enough to centre the glyphs vertically.
        canvas.drawText(
                number.toString(),
                canvas.width / 2f,
                canvas.height / 2 - (textPaint.descent() + textPaint.ascent()) / 2,
                textPaint
        )

        return bitmap
    }

    /**
     * The selected state lives on the inner tile, not the cell root. When the limit is reached, an
     * unselected tap changes nothing and reports onKindDeselected instead of onItemToggled.
     */
    private fun toggleSelection(selectedValues: ArrayList<Int>, limit: Int, gridItem: View) {
        val tag = gridItem.tag as TagElement

        val value: Int = tag.value
        val child = (gridItem as ViewGroup).getChildAt(0)
        if (!child.isSelected) {
            if (selectedValues.size < limit) {
                child.isSelected = true
                selectedValues.add(value)
                selectListener?.onItemToggled(tag.kind, tag.value)
            } else {
                selectListener?.onKindDeselected(tag.kind)
            }
        } else {
            child.isSelected = false
            selectedValues.remove(value)
            selectListener?.onItemToggled(tag.kind, tag.value)
        }
        animateTile(child)
    }

    fun addIconGrid(style: IconStyle) {
        iconLimit = style.maxSelection
        val cellSize = style.cellSize

        // A maxSelection of 0 leaves the cells without a click listener, making the grid
        // display-only.
        val clickableListener: OnClickListener? =
            if (iconLimit > 0)
                OnClickListener { v: View -> toggleSelection(selectedIcons, iconLimit, v) }
            else
                null

        // The cell slot includes the margins on both sides, for example cellSize 40 and
        // horizontalMargin 4 give a 48 px wide slot; flexShrink 0 keeps the size fixed.
        val params = LayoutParams(cellSize + style.horizontalMargin * 2, cellSize + style.verticalMargin * 2)
        params.flexShrink = 0f

        val firstOfRowParams = LayoutParams(cellSize + style.horizontalMargin * 2, cellSize + style.verticalMargin * 2)
        firstOfRowParams.flexShrink = 0f
        firstOfRowParams.isWrapBefore = true

        val childParams = FrameLayout.LayoutParams(cellSize, cellSize)
        childParams.gravity = Gravity.CENTER

        // default with numbers [1, itemCount]
        val values = style.values ?: IntArray(style.itemCount) { it + 1 }

        // Counts cells in the current row. With perRow 3, col reaches 3 at the fourth cell, which
        // then wraps to a new row and resets col to 1.
        var col = 0
        for (num in values) {
            val cellRoot = FrameLayout(context)
            // Lets the tile draw past the cell's bounds while it is scaled to 1.5x.
            cellRoot.clipChildren = false
            cellRoot.tag = TagElement("tag_icon", num)

            val valueView = ImageView(context)
            valueView.alpha = style.alpha
            // The tag keeps the base alpha so animateTile and updateSelection can restore it on
            // deselection.
            valueView.tag = style.alpha

            val circleBitmap = BitmapDrawable(resources, createCircleBitmap(num, cellSize, style.circleColor, style.textColor, style.textSize, style.typeface))

            // The drawn circle shows while the remote icon loads and stays if loading fails. The
            // URL replaces "{icon_number}" with the value and requests a PNG at cell size.
            val options = ImageRequests.defaultOptions()
            options.placeholder(circleBitmap)
            options.error(circleBitmap)

            ImageRequests.loadImage(valueView, ImageTemplate(
                style.urlTemplate.replace(
                    oldValue = "{icon_number}",
                    newValue = num.toString()
                )
            ).resizedUrl(
                width = cellSize,
                height = cellSize,
                format = "png"
            ), options)

            cellRoot.setOnClickListener(clickableListener)
            cellRoot.addView(valueView, childParams)
            if (style.perRow > 0 && style.perRow == col) {
                addView(cellRoot, firstOfRowParams)
                col = 1
            } else {
                addView(cellRoot, params)
                col++
            }
        }
    }

    fun addNumberGrid(style: NumberStyle) {
        numberLimit = style.maxSelection
        val cellSize = style.cellSize

        val clickableListener: OnClickListener? =
            if (numberLimit > 0)
                OnClickListener { v: View -> toggleSelection(selectedNumbers, numberLimit, v) }
            else
                null

        val params = LayoutParams(cellSize + style.horizontalMargin * 2, cellSize + style.verticalMargin * 2)
        params.flexShrink = 0f

        val firstOfRowParams = LayoutParams(cellSize + style.horizontalMargin * 2, cellSize + style.verticalMargin * 2)
        firstOfRowParams.flexShrink = 0f
        firstOfRowParams.isWrapBefore = true

        val childParams = FrameLayout.LayoutParams(cellSize, cellSize)
        childParams.gravity = Gravity.CENTER

        // default with numbers [1, itemCount]
        val values = style.values ?: IntArray(style.itemCount) { it + 1 }

        var col = 0
        for (num in values) {
            val cellRoot = FrameLayout(context)
            cellRoot.clipChildren = false
            cellRoot.tag = TagElement("tag_number", num)

            val valueView = TextView(context).apply {
                alpha = style.alpha
                tag = style.alpha

                typeface = style.typeface
                setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize)
                setTextColor(style.textColor)
                setBackgroundResource(style.backgroundRes)
                gravity = Gravity.CENTER

                text = num.toString()
                // Elevation is half the vertical margin, e.g. margin 8 gives elevation 4.
                elevation = style.verticalMargin / 2f
            }

            cellRoot.setOnClickListener(clickableListener)
            cellRoot.addView(valueView, childParams)

            if (style.perRow > 0 && style.perRow == col) {
                addView(cellRoot, firstOfRowParams)
                col = 1
            } else {
                addView(cellRoot, params)
                col++
            }
        }
    }

    /**
     * Adds an empty full-width block of the given height, such as a gap between the two grids.
     */
    fun addSpacer(height: Int) {
        val spacer = View(context)
        val spacerParams = LayoutParams(LayoutParams.MATCH_PARENT, height)
        spacerParams.flexGrow = 100f
        addView(spacer, spacerParams)
    }

    /**
     * Replaces both selections wholesale; a null list clears that kind. A duration of 0 applies
     * alpha immediately without animation.
     */
    fun updateSelection(numbers: List<Int>? = null, icons: List<Int>? = null, animationDuration: Long = 0) {
        selectedNumbers.clear()
        numbers?.let { selectedNumbers.addAll(it) }
        selectedIcons.clear()
        icons?.let { selectedIcons.addAll(it) }

        var childDelay: Long = 0L
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Plain spacer views are not ViewGroups and are skipped.
            if (child is ViewGroup) {
                val cell = child
                val button = cell.getChildAt(0)
                (cell.tag as? TagElement)?.let { tag ->
                    when (tag.kind) {
                        "tag_number" -> {
                            button.isSelected = selectedNumbers.contains(tag.value)
                        }
                        "tag_icon" -> {
                            button.isSelected = selectedIcons.contains(tag.value)
                        }
                    }
                    if (animationDuration > 0) {
                        animateTile(button, delay = childDelay, duration = animationDuration)
                        if (button.isSelected) {
                            // Only selected tiles push the delay, so they pop one after another:
                            // the third selected tile starts at 160 ms.
                            childDelay += 80L
                        }
                    } else {
                        (button.tag as? Float)?.let { initAlpha ->
                            button.alpha = if (button.isSelected) 1f else initAlpha
                        }
                    }
                }
            }
        }
        // Sent after every bulk update, including the one performed by a restore.
        selectListener?.onItemToggled("tag_all", -1)
    }

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    fun getSelectedIcons(): List<Int> {
        return ArrayList(selectedIcons)
    }

    fun getSelectedNumbers(): List<Int> {
        return ArrayList(selectedNumbers)
    }

    /**
     * Drops the listener so a detached view no longer calls back into it.
     */
    override fun onDetachedFromWindow() {
        selectListener = null
        super.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val selectedNumbers = ArrayList<Int>()
        val selectedIcons = ArrayList<Int>()
        // A state that is not a Bundle yields null superState and empty lists, so the restore
        // clears any selection.
        val parcelable: Parcelable? = (state as? Bundle)?.run {
            getParcelable<Parcelable>("superState").also {
                selectedNumbers.addAll(getIntegerArrayList("extra_selected_numbers") ?: emptyList())
                selectedIcons.addAll(getIntegerArrayList("extra_selected_icons") ?: emptyList())
            }
        }
        super.onRestoreInstanceState(parcelable)
        // Runs after super so the tiles already exist; duration 0 applies the restored state
        // without animation.
        updateSelection(selectedNumbers, selectedIcons)
    }

    /**
     * Wraps the parent state together with both selection lists, under keys read back by
     * onRestoreInstanceState.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val bundle = Bundle()
        bundle.putParcelable("superState", superState)
        bundle.putIntegerArrayList("extra_selected_numbers", selectedNumbers)
        bundle.putIntegerArrayList("extra_selected_icons", selectedIcons)
        return bundle
    }

    fun setOnSelectItemListener(listener: OnSelectItemListener?) {
        selectListener = listener
    }
}
