/*
 * Shows a slideshow, loaded from the URL in the intent extra, as pages of a view pager. It keeps
 * the toolbar title in step with the current page and offers a share action. onCreate finishes at
 * once when there is no URL; otherwise it hides the pager behind a progress indicator and observes
 * the view model's load. When a non-empty slideshow arrives, onSlideShowLoaded installs the
 * adapter, restores the saved page and reveals the pager. Subclasses can react through
 * onPageChanged and onSlideShowReady.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import elleria.section.slideshow.library.model.SlideShow
import elleria.section.slideshow.library.model.SlideShowItem

@SuppressLint("Registered")
open class SlideShowActivity : ToolbarPagerActivity() {

    private var slideShow: SlideShow? = null
    private var slideShowUrl: String? = null

    /**
     * Page to restore; it is applied only after loading, once the adapter exists.
     */
    private var pagerPosition: Int = 0

    private val viewModel by viewModels<SlideShowViewModel>()

    private fun updateTitle() {
        val pager = viewPager
        if (pager?.adapter != null) {
            val slideShowPagerAdapter = pager.adapter
            setToolbarTitle(slideShowPagerAdapter!!.getPageTitle(viewPager?.currentItem ?: 0).toString())
        }
    }

    protected open fun onPageChanged(position: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(getString(R.string.slideshow_title))

        if (savedInstanceState != null) {
            // Only stored here, because the pager has no adapter yet.
            pagerPosition = savedInstanceState.getInt(KEY_POSITION)
        }

        val url = intent.getStringExtra(EXTRA_SLIDESHOW_URL)

        // A missing or empty URL ends the activity without loading anything.
        if (TextUtils.isEmpty(url)) {
            finish()
        } else {
            slideShowUrl = url
            // On a page change, subclasses are notified first, then the toolbar title is refreshed
            // from the adapter's page title.
            viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    onPageChanged(position)
                    updateTitle()
                }
            })

            val observer = Observer<SlideShow?> { slideShow ->
                onSlideShowLoaded(this@SlideShowActivity, slideShow)
            }
            progress?.show(true)
            viewPager?.hide()
            viewModel.loadSlideShow(slideShowUrl ?: "").observe(this, observer)

            setToolbarTitleRes(2131689474)
            setToolbarMenuListener { item ->
                onShareItemSelected(this@SlideShowActivity, item)
            }
        }
    }

    protected open fun onSlideShowReady(slideShow: SlideShow) {}

    override fun onDestroy() {
        // Removes the listener registered in onCreate.
        viewPager?.clearOnPageChangeListeners()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Falls back to 0 when there is no pager; onCreate reads this value back.
        outState.putInt(KEY_POSITION, viewPager?.currentItem ?: 0)
    }

    companion object {
        private const val KEY_POSITION = "position"
        const val EXTRA_SLIDESHOW_URL = "extra_slideshow_url"

        private fun onSlideShowLoaded(activity: SlideShowActivity, slideShow: SlideShow?) {
            // A null slideshow leaves the progress indicator showing. An empty item list hides the
            // indicator but keeps the pager hidden.
            if (slideShow != null) {
                activity.progress?.hide(true)
                val slideShowItems = slideShow.listItem
                if (!slideShowItems.isNullOrEmpty()) {
                    val item = slideShowItems.first()
                    // Append an empty closing slide when the reference slide is a complete one
                    if (item.imageUrl != null && item.description != null && item.title != null)
                        // The list is changed in place, so the extra slide also belongs to the
                        // slideshow stored on the activity and passed to the adapter.
                        slideShowItems.add(SlideShowItem())
                    activity.slideShow = slideShow

                    activity.viewPager?.adapter = SlideShowPagerAdapter(
                        activity.supportFragmentManager,
                        slideShow.id,
                        slideShowItems
                    )

                    // Jumps to the restored page without smooth scrolling; updateTitle is called
                    // explicitly below so the title matches that page.
                    activity.viewPager?.setCurrentItem(activity.pagerPosition, false)
                    activity.onSlideShowReady(slideShow)

                    activity.updateTitle()
                    activity.viewPager?.show()
                }
            }
        }

        /**
         * Only the share item is handled; any other item returns false and is left to other
         * handlers.
         */
        private fun onShareItemSelected(activity: SlideShowActivity, item: MenuItem): Boolean {
            val consumed: Boolean

            if (item.itemId == R.id.menu_share) {
                consumed = onShareRequested(activity)
            } else {
                consumed = false
            }

            return consumed
        }

        /**
         * Nothing is shared before a slideshow has loaded. The result also stays false when no app
         * can resolve the send intent.
         */
        private fun onShareRequested(activity: SlideShowActivity): Boolean {
            val slideshow = activity.slideShow
            var consumed = false

            if (slideshow != null) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_subject))
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_template, slideshow.title, slideshow.url))

                if (IntentUtils.isResolvable(intent, activity)) {
                    activity.startActivity(intent)
                    consumed = true
                }
            }

            return consumed
        }
    }
}
