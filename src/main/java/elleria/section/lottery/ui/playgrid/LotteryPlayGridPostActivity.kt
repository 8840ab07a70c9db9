/*
 * Posts a lottery grid through a loader and shows the outcome. onCreate reads the draw and light
 * grid from the intent, and the loader hands both to LotteryGridLoader. The reload and progress
 * views are shared by every state: loading shows progress, and a failure shows reload wired to
 * restart the loader. Each finished load is destroyed, and only success sets RESULT_OK and plays
 * the animated confirmation.
 */
package elleria.section.lottery.ui.playgrid

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.batch.android.R
import unnamed.ApiResponse
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryGrid
import elleria.section.lottery.library.model.LotteryGridLite
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload
import unnamed.Analytics
import unnamed.BaseLotteryGridActivity
import unnamed.DialogFactory
import unnamed.LotteryIntentFactory
import androidx.loader.content.Loader
import androidx.loader.app.LoaderManager
import unnamed.LotteryManager
import unnamed.LotteryScreens
import unnamed.NetworkUtils
import unnamed.PushOptinDialogFactory
import unnamed.PushPreferences
import unnamed.ResumeCounter
import unnamed.StringUtils
import unnamed.ToastUtils
import unnamed.TransitionFactory
import unnamed.ViewUtils

class LotteryPlayGridPostActivity : BaseLotteryGridActivity() {

    /**
     * Set only from the intent extras in onCreate; reading either before that throws.
     */
    private lateinit var draw: LotteryDraw
    private lateinit var gridLite: LotteryGridLite
    private lateinit var reload: Reload
    private lateinit var progress: Progress

    private val loaderCallbacks: LoaderManager.LoaderCallbacks<ApiResponse<LotteryGrid>> = object: LoaderManager.LoaderCallbacks<ApiResponse<LotteryGrid>> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ApiResponse<LotteryGrid>> {
            reload.hide()
            progress.setText("Enregistrement de votre grille\nen cours")
            progress.show(true)
            // Hiding reload first keeps the retry button away while a post is in flight.
            return LotteryGridLoader(applicationContext, gridLite, draw)
        }

        override fun onLoadFinished(loader: Loader<ApiResponse<LotteryGrid>>, result: ApiResponse<LotteryGrid>) {
            progress.hide(true)
            if (result.success) {
                LotteryManager.setLoading(false)
                val gameSubmitted = result.data?.draw
                // A successful response without a draw still counts as success; only a present
                // draw is saved to LotteryManager.
                if (gameSubmitted != null) {
                    LotteryManager.saveDraw(applicationContext, gameSubmitted)
                }

                setResult(RESULT_OK)
                showSuccessScreen()
            } else if (!NetworkUtils.isConnected(applicationContext)) {
                // Passing false keeps the reload listener set by initLoader, so a tap restarts the
                // post.
                showNoNetwork(false)
            } else {
                showError(result)
            }
            // Destroy this loader
            LoaderManager.getInstance(this@LotteryPlayGridPostActivity).destroyLoader(RC_POST_GRID)
        }

        override fun onLoaderReset(loader: Loader<ApiResponse<LotteryGrid>>) { }

    }

    /**
     * With retry, restartLoader drops any existing loader and posts afresh; otherwise a live
     * loader with this id is reused. Every path wires reload to the retry form.
     */
    private fun initLoader(retry: Boolean = false) {
        reload.setOnReloadClick { initLoader(true) }
        if (retry) {
            LoaderManager.getInstance(this).restartLoader(RC_POST_GRID, null, loaderCallbacks)
        } else {
            LoaderManager.getInstance(this).initLoader(RC_POST_GRID, null, loaderCallbacks)
        }
    }

    private fun showError(result: ApiResponse<LotteryGrid>) {
        reload.show()
        var message = result.message
        val code = result.code
        // Only codes 2002, 2005 and 2006 pass 2 as the dialog's last argument; every other code
        // passes null.
        val retryCode = code == 2002 ||
                code == 2005 ||
                code == 2006
        if (message == null || StringUtils.isBlank(message)) {
            message = getString(2131952008)
        }
        // Posting defers the dialog's fragment transaction until the loader callback that called
        // showError has returned.
        Handler().post {
            val dialog = DialogFactory.createDialog(0, "Oups !", message, null,
                    if (retryCode) 2 else null)
            dialog?.show(supportFragmentManager, "dialog")
        }
    }

    private fun showNoNetwork(clickable: Boolean) {
        // A clickable reload retries only if a connection exists at tap time; otherwise the
        // listener already set is kept.
        if (clickable) {
            reload.setOnReloadClick { if (hasConnection()) { retryLoad() } }
        }
        reload.show()
        progress.hide(true)
        Handler().post {
            DialogFactory.createNetworkErrorDialog(resources)?.show(supportFragmentManager, "dialog")
        }
    }

    override fun onRetry() {
        initLoader()
    }

    /**
     * Only swaps reload for progress and rewires the retry click; it starts no loader itself.
     */
    private fun retryLoad() {
        reload.hide()
        progress.show(false)
        reload.setOnReloadClick { initLoader(true) }
    }

    override fun getDelayMillis(): Long {
        return 200
    }

    override fun getScreenName(): String {
        return "grid-to-play"
    }

    override fun onCreate(state: Bundle?) {
        applyTheme(2131231880)
        super.onCreate(state)
        // The result stays RESULT_CANCELED unless a post succeeds, so closing or backing out
        // reports a cancel.
        setResult(RESULT_CANCELED)
        setContentView(2131623946)
        val extras = intent.extras
        if (extras != null) {
            draw = extras.getParcelable<Parcelable>("extra_draw") as LotteryDraw
            gridLite = extras.getParcelable<Parcelable>("extra_grid_lite") as LotteryGridLite
        }
        // Display fragment as content
        if (state == null) {
            // Added only on a fresh start; after recreation the fragment manager restores the
            // fragment already there.
            addContentFragment(2131428578)
        }
        progress = findViewById<View>(com.taltator.addapptr.R.id.progress) as Progress
        reload = findViewById<View>(2131428554) as Reload
        // Set close button callback
        findViewById<View>(elleria.R.id.close).setOnClickListener {
            startActivity(LotteryIntentFactory.create(LotteryScreens.home, this))
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // With a count of 1 or less, only the loading state is shown, and only with a connection;
        // higher counts start or reattach the loader.
        if (ResumeCounter.count() <= 1) {
            if (hasConnection()) retryLoad()
        } else {
            initLoader()
        }
    }

    override fun onCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onLoadFailed() {
        showNoNetwork(true)
    }

    private fun showSuccessScreen() {
        ToastUtils.showToast(this, 2131952376)
        val container = findViewById<View>(2131428578) as ViewGroup
        // Set transition for animating views
        TransitionManager.beginDelayedTransition(container, TransitionFactory.create())
        ViewUtils.hide(findViewById(2131428736))
        ViewUtils.hide(findViewById(2131428735))
        // Load and animate grid
        val image = findViewById<View>(R.id.image) as ImageView
        val imageContainer = image.parent as View
        // The grid image is read from grid.jpg in the app's private files directory.
        image.setImageURI(Uri.parse(getFileStreamPath("grid.jpg").absolutePath))
        // Scales in over 500 ms after a 500 ms delay with overshoot; the image container then
        // tilts to -6 degrees and fades in over 800 ms after 200 ms.
        container.findViewById<View>(2131428056).animate()
                .setDuration(500)
                .scaleY(1.0f)
                .scaleX(1.0f)
                .setInterpolator(OvershootInterpolator())
                .setStartDelay(500)
                .start()
        imageContainer.animate()
                .rotation(-6f)
                .alpha(1.0f)
                .setDuration(800)
                .setInterpolator(DecelerateInterpolator())
                .setStartDelay(200)
                .start()
        // Track analytics
        Analytics.trackScreen(Analytics.tracker, "lottery_play_grid")

        if (LotteryManager.hasDraw()) {
            // The push opt-in step runs only while a draw exists and the grid is not marked saved.
            if (!LotteryManager.isGridSaved(applicationContext)) {
                // Manage push
                val pushPreferences = PushPreferences
                // With the news flag set and push opted in, the lottery flag is set silently;
                // otherwise the opt-in dialog is posted.
                if (!pushPreferences.isFlagSet(applicationContext, "is_optin_push_lottery")) {
                    if (pushPreferences.isFlagSet(applicationContext, "is_optin_push_news") && pushPreferences.isOptedIn(applicationContext)) {
                        pushPreferences.setFlag(applicationContext, "is_optin_push_lottery")
                    } else {
                        Handler().post {
                            val dialog = PushOptinDialogFactory.create()
                            dialog?.show(supportFragmentManager, "dialog")
                        }
                    }
                }
            }

            ViewUtils.hide(findViewById(2131427669))
            // The button toasts the current draw number and closes; the text below shows that
            // draw's number and date.
            findViewById<View>(com.taltator.addapptr.R.id.button).setOnClickListener {
                ToastUtils.showToast(applicationContext, 2131952235, LotteryManager.drawState.drawNumber)
                finish()
            }
            val draw = LotteryManager.drawState
            (findViewById<View>(2131428003) as TextView).text =
                    getString(2131952536, draw.drawNumber, draw.drawDate)
        } else {
            // With no draw, home opens 2000 ms later, leaving the confirmation on screen
            // meanwhile.
            Handler().postDelayed({ startActivity(LotteryIntentFactory.create(LotteryScreens.home, this)) }, 2000)
        }
    }

    companion object {
        const val RC_POST_GRID = 123
    }

}
