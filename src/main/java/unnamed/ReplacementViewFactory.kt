/*
 * Supplies the two views of a shared-element transition for the weekly program feature: a week
 * container whose width and side margins can be overridden, and a start panel with an animated
 * image, title, HTML message and a button that opens the premium screen only when a premium
 * section exists. Views come from a LayoutInflater bound to the themed context given at
 * construction. reset only logs an analytics event.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.ComponentCallbacks
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.batch.android.R

class ReplacementViewFactory(themedContext: Context, private val headerWidth: Int = 300, val marginPx: Int = 0) :
    SharedElementHost {

    @SuppressLint("InflateParams")
    override fun getEndView(): View {
        val view = inflater.inflate(R.layout.view_shared_prg_week, null, false)
        val contentView = view.findViewById<View>(R.id.container)
        val lp = contentView?.layoutParams as? ViewGroup.MarginLayoutParams
        if (lp != null) {
            // 300 is the default and leaves the XML width untouched; non-negative values are
            // treated as dp and converted, while negative values such as -1 or -2 are used as raw
            // LayoutParams constants (MATCH_PARENT, WRAP_CONTENT).
            if (headerWidth != 300) {
                if (headerWidth > -1) {
                    lp.width = DimenUtils.dpToPx(inflater.context.resources, this.headerWidth)
                } else {
                    lp.width = headerWidth
                }
            }
            // Zero skips the margin override and leaves the margins from the XML.
            if (marginPx != 0) {
                val margin = inflater.context.resources.getDimensionPixelSize(this.marginPx)
                lp.marginStart = margin
                lp.marginEnd = margin
            }
        }
        return view
    }

    @SuppressLint("InflateParams", "MissingPermission")
    override fun getSharedView(): View {
        val context = inflater.context
        val model = (context.applicationContext as ComponentCallbacks).getKoin().get<ComponentProvider>()
        // Null when no premium section is configured, in which case the button below gets no click
        // action.
        val premiumIntent = if (model.getSection("premium") != null) View.OnClickListener {
            context.startActivity(IntentBuilder.buildIntent(context))
            AnalyticsTracker.trackEventFromResource(inflater.context, R.string.prgweek_goalhit_home_premium)
        } else null
        val view = inflater.inflate(R.layout.view_shared_prg_week_start, null, false)
        val logo = view.findViewById<ImageView>(R.id.image)
        if (logo != null) {
            val metrics = inflater.context
            // Phones get the looping animated image; on tablets no drawable is loaded into it.
            if (!DeviceUtils.isTablet(metrics)) {
                logo.loadVectorDrawable(R.drawable.avd_prg_week_happy)
            } else {
                val params = logo.layoutParams
                params?.width = 1
            }
        }
        val mTitleView = view.findViewById<TextView>(R.id.title)
        mTitleView.text = view.context.getString(R.string.prgWeek_homeContext2)
        val mMessageView = view.findViewById<TextView>(R.id.message)
        val messageStr = view.context.getString(R.string.prgWeek_homeContext1)
        mMessageView.text = messageStr.fromHtml()
        val button = view.findViewById<Button>(R.id.button)
        button.setOnClickListener(premiumIntent)
        button.text = view.context.getString(R.string.prgWeek_home_btnSee)
        return view
    }

    fun ImageView.loadVectorDrawable(@DrawableRes imageDrawableRes: Int) {
        val avd = AnimatedVectorDrawableCompat.create(context, imageDrawableRes)
        // The null-tag check means the end callback is passed only the first time a given
        // ImageView loads a drawable here; later calls just set and start a new drawable.
        if (tag == null) {
            tag = true
            avd?.c(AnimationEndCallback(this, avd))
        }
        setImageDrawable(avd)
        avd?.start()
    }

    class AnimationEndCallback(private val imageView: ImageView, private val animated: AnimatedVectorDrawableCompat) :
        Animatable2Compat.AnimationCallback() {
        // restarts the animation once it has ended
        override fun b(drawable: Drawable?) {
            imageView.post { animated.start() }
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(themedContext)

    override fun reset() {
        AnalyticsTracker.trackEventFromResource(inflater.context, R.string.prgweek_goalhit_home)
    }

    companion object
}
