/*
 * Shows one image full screen with pinch zoom. onCreate takes an ImageTemplate from the intent and
 * asks it for a URL sized to the larger screen side, capped at 1920 pixels: a 1080x2340 screen
 * asks for 1920, a 720x1280 screen for 1280. It then loads that URL into an ImageView that a
 * PhotoViewAttacher wraps. A successful load hides the progress view and refreshes the attacher. A
 * failed load shows a Snackbar whose action retries the same URL with the same listener.
 */
package elleria.ui.other

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.k.basemanager.R
import elleria.library.model.gson.ImageTemplate
import unnamed.BaseActivity
import unnamed.CacheLogger
import unnamed.DimensionUtils
import unnamed.PicassoLoader
import com.github.chrisbanes.photoview.PhotoViewAttacher
import unnamed.clear
import unnamed.loadUrlWithListener
import unnamed.loadUrlWithOptions

class ImageZoomActivity : BaseActivity() {

    private var imageView: ImageView? = null
    var zoomAttacher: PhotoViewAttacher? = null
        private set

    /**
     * The Snackbar stays until its action is pressed, so a failed load stays visible until the
     * user retries.
     */
    private fun showRetrySnackbar(
        loadingListener: PicassoLoader.LoadListener,
        toolbar: View,
        imageUrl: String
    ) {

        Snackbar.make(toolbar, 2131952060, Snackbar.LENGTH_INDEFINITE).apply {
            setAction(2131952071) { retryImageLoad(this@ImageZoomActivity, imageUrl, loadingListener, this, it) }
        }.show()
    }

    /**
     * The retry reuses the original listener, so a second failure calls showRetrySnackbar again
     * and the user can keep retrying.
     */
    private fun retryImageLoad(
        activity: ImageZoomActivity,
        imageUrl: String,
        loadingListener: PicassoLoader.LoadListener,
        snackbar: Snackbar,
        view: View
    ) {
        activity.imageView!!.loadUrlWithListener(imageUrl, loadingListener)
        snackbar.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a template there is nothing to show, so the activity closes before any layout is
        // set.
        val imageTemplate = intent.getParcelableExtra<ImageTemplate>("extra_image_template") ?: run {
            finish()
            return
        }

        setContentView(2131623942)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)

        setTopInset(findViewById<ViewGroup>(R.id.root_layout), DimensionUtils.getStatusBarHeight(this), 0)

        imageView = findViewById<ImageView>(com.batch.android.R.id.image)
        val progress = findViewById<View>(com.taltator.addapptr.R.id.progress)
        // Largest screen dimension, capped at 1920 pixels
        val imageUrl = imageTemplate.scaleToWidth(
            1920.coerceAtMost(resources.displayMetrics.heightPixels.coerceAtLeast(resources.displayMetrics.widthPixels))
        )

        CacheLogger.log()
        // The attacher is created before the load starts, because onLoaded dereferences it with
        // !!.
        zoomAttacher = PhotoViewAttacher(imageView)
        imageView?.loadUrlWithOptions(imageUrl, object : PicassoLoader.LoadListener() {
            override fun onLoaded(imageView: ImageView?, bitmap: Bitmap?) {
                progress.visibility = View.GONE
                // The attacher has to recompute its zoom bounds once the bitmap is actually in the
                // view.
                zoomAttacher!!.update()
            }

            override fun onFailure() {
                showRetrySnackbar(this, toolbar, imageUrl)
            }
        }, null)
    }

    override fun onDestroy() {
        // Clears the loaded image while the view still exists, before the base class tears down.
        imageView?.clear()
        super.onDestroy()
    }
}
