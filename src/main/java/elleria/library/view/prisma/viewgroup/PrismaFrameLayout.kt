/*
 * A FrameLayout that hands its measuring, size changes and ratio setting to a PrismaDelegate,
 * attached in the constructor with the same attributes and style. onMeasure gives the delegate a
 * callback to FrameLayout's own measure, so the specs that reach the superclass are the ones the
 * delegate passes.
 */
package elleria.library.view.prisma.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import unnamed.PrismaDelegate

open class PrismaFrameLayout : FrameLayout {

    private val delegate = PrismaDelegate()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        delegate.attach(this, context, attrs, defStyle)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = delegate.measure(this, widthMeasureSpec, heightMeasureSpec) { w, h ->
        super.onMeasure(w, h)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = delegate.sizeChanged(w, h)

    fun setRatio(ratio: Float?) = delegate.setRatio(this, ratio)
}
