/*
 * Base activity for full-screen pager screens under a transparent, inset-aware toolbar. onCreate
 * sets the black window background, inflates the layout, looks up the pager, progress view and
 * toolbar, and fits the pager with ScalePageTransformer; subclasses then use the protected helpers
 * for the toolbar's title, navigation icon, menu and menu listener. Up navigation finishes the
 * activity, first opening the main screen when nothing lies beneath it. onDestroy detaches the
 * pager adapter and drops the view references.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.taltator.addapptr.R
import tv.zenbetix.library.customview.Progress

abstract class ToolbarPagerActivity : BaseActivity() {

    protected var viewPager: ViewPager? = null
        private set
    private var toolbar: Toolbar? = null
    protected var progress: Progress? = null
        private set

    /**
     * Page transformer that shifts a chosen child view against the page's movement and scales
     * every page that is not centred.
     */
    class ScalePageTransformer(
        private val targetViewId: Int
    ) : ViewPager.PageTransformer {

        private var widthOffset = 0

        var translationFactor = 0.2f

        override fun transformPage(view: View, position: Float) {
            val targetView = view.findViewById<View>(targetViewId)
            // Only pages partly on screen, with position strictly between -1 and 1, are changed;
            // pages lacking the target view are skipped too.
            if (targetView == null || !(position > -1f && position < 1f)) {
                return
            }
            // Example: a 1000 px target view at position 0.5 with factor 0.8 is shifted by -400
            // px.
            targetView.translationX = -targetView.width * position * translationFactor

            // Scale that shrinks the page width by widthOffset pixels
            val offsetScale = (view.width.toFloat() - widthOffset) / view.width.toFloat()
            if (position == 0f) {
                view.scaleX = 1f
                view.scaleY = 1f
            } else if (!offsetScale.isNaN()) {
                view.scaleX = offsetScale
                view.scaleY = offsetScale
            }
        }
    }

    private fun onNavigationClicked(v: View) {
        // When this is the task root, finishing would leave the task without an activity, so the
        // main screen is started first.
        if (isTaskRoot) startActivity(ActivityLauncher.mainIntent(this))
        finish()
    }

    /** Inflates the toolbar's menu (the slideshow's share item). */
    protected fun setToolbarTitleRes(title: Int) {
        toolbar?.inflateMenu(title)
    }

    /** Gives the toolbar its Up arrow (the navigation click is set up in onCreate). */
    protected fun initToolbar() {
        toolbar?.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
    }

    protected fun setToolbarMenuListener(onMenuItemClickListener: Toolbar.OnMenuItemClickListener) {
        toolbar?.setOnMenuItemClickListener(onMenuItemClickListener)
    }

    protected fun setToolbarTitle(title: String? = null) {
        toolbar?.title = title
    }

    override fun onCreate(savedInstance: Bundle?) {
        setWindowBackground(ColorDrawable(Color.BLACK))
        super.onCreate(savedInstance)
        setContentView(2131623952)
        // These flags let content draw under the status and navigation bars; with the transparent
        // bar colors below, the pager fills the whole screen.
        window.decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        viewPager = findViewById(2131428976)
        progress = findViewById(R.id.progress)
        toolbar = findViewById(com.k.basemanager.R.id.toolbar)
        toolbar?.let {
            // Keep the toolbar clear of the system bars
            ViewCompat.setOnApplyWindowInsetsListener(it) { view, windowInsets ->
                val lp = view.layoutParams
                // Only left, right and top insets are applied, so the toolbar's bottom margin is
                // kept; the insets are returned unconsumed so other views still receive them.
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.leftMargin = windowInsets.systemWindowInsetLeft
                    lp.rightMargin = windowInsets.systemWindowInsetRight
                    lp.topMargin = windowInsets.systemWindowInsetTop
                }
                windowInsets
            }
        }
        toolbar?.setNavigationOnClickListener { v: View -> this.onNavigationClicked(v) }
        val pageTransformer = ScalePageTransformer(
            2131428517
        )
        // Replaces the default 0.2, so the target view moves 80% of its width per page of swipe.
        pageTransformer.translationFactor = 0.8f
        viewPager?.setPageTransformer(true, pageTransformer)
        // Keeps two pages on each side of the current one alive.
        viewPager?.offscreenPageLimit = 2
    }

    override fun onDestroy() {
        // Detaching the adapter before dropping the reference lets the pager release its pages.
        viewPager?.adapter = null
        viewPager = null
        progress = null
        super.onDestroy()
    }
}
