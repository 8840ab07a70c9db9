/*
 * A LinearLayout that forwards measuring, size changes and ratio setting to a PrismaDelegate
 * attached during construction, as PrismaFrameLayout does. It also routes child drawing through
 * the delegate.
 */
package elleria.library.view.prisma.viewgroup

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

import unnamed.PrismaDelegate

open class PrismaLinearLayout : LinearLayout {

    private val delegate = PrismaDelegate()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        delegate.attach(this, context, attrs, defStyle)
    }

    /**
     * The delegate gets the canvas and a callback to LinearLayout's dispatchDraw. Whether and how
     * children are drawn is decided inside dispatchDrawWith.
     */
    override fun dispatchDraw(canvas: Canvas) = delegate.dispatchDrawWith(canvas) { c ->
        super.dispatchDraw(c)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = delegate.measure(this, widthMeasureSpec, heightMeasureSpec) { w, h ->
        super.onMeasure(w, h)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = delegate.sizeChanged(w, h)

    fun setRatio(ratio: Float?) = delegate.setRatio(this, ratio)
}
