/*
 * Shows a TV-style Facebook device-login screen with a solid blue window background, then fades in
 * a blurred background image once it loads. When the view model emits a code response, the spinner
 * is replaced by the code and instructions, and login-status polling starts on a Handler at the
 * interval from the response. The first poll observes a LoginStatusObserver, and onDestroy clears
 * the Handler so that the re-posted polls stop.
 */
package com.torvito.android.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.torvito.android.api.pojo.reponse.FacebookCodeResponse
import com.torvito.android.api.pojo.reponse.FacebookLoginStatusResponse

import unnamed.BaseActivity
import unnamed.CoroutineScope
import unnamed.Dispatchers
import unnamed.FacebookViewModel
import unnamed.LoginStatusObserver
import unnamed.PmcSdk
import unnamed.R
import unnamed.ResponseCallback
import unnamed.TransitionHelper
import unnamed.UrlHelper
import unnamed.ViewModelProviders
import unnamed.blur
import unnamed.hide
import unnamed.launch
import unnamed.visible

class FacebookCodeTvActivity : BaseActivity() {

    /**
     * Bound to the looper of the thread that constructs the activity; scheduleCodeRefresh posts
     * onto it and onDestroy clears it.
     */
    private val refreshHandler = Handler()

    /**
     * Polls the login status for longCode every delaySeconds by re-posting itself after each
     * check, until the activity is destroyed.
     */
    fun scheduleCodeRefresh(facebookViewModel: FacebookViewModel, longCode: String, delaySeconds: Int, onSuccessCallback: ResponseCallback<FacebookLoginStatusResponse>? = null) {
        // The delay is converted to milliseconds as a Long, so an interval of 5 becomes a 5000 ms
        // wait before each check.
        refreshHandler.postDelayed({
            if (onSuccessCallback != null)
                facebookViewModel.checkLoginStatus(longCode).observe(this@FacebookCodeTvActivity, onSuccessCallback)
            else
                facebookViewModel.checkLoginStatus(longCode)
            //recursively
            scheduleCodeRefresh(facebookViewModel, longCode, delaySeconds)
        }, delaySeconds * 1000L)
    }

    override fun onDestroy() {
        // Passing null removes every pending post, which breaks the self-reposting chain; without
        // this the polls would keep firing and hold the destroyed activity.
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result stays canceled unless later code sets another one.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.pmc_activity_facebook_login_with_code)

        val backgroundColor = "#1877F2"

        val backgroundColorDrawable = ColorDrawable(Color.parseColor(backgroundColor))
        window.setBackgroundDrawable(backgroundColorDrawable)

        val progress = findViewById<View>(R.id.progress_bar)
        val contentCode = findViewById<ViewGroup>(R.id.pmc_login_code_content)
        val nextStep = contentCode.findViewById<TextView>(R.id.pmc_login_tv_nextstep)
        val code = contentCode.findViewById<TextView>(R.id.pmc_login_tv_code)
        val bgView = findViewById<ImageView>(R.id.pmc_login_tv_background)

        // The query parameter carries the current time, so each launch builds a different URL.
        val imageUrl = "https://source.unsplash.com/collection/3694365/1920x1280/?t=${System.currentTimeMillis()}"
        // Load and blur the background image off the main thread, then fade it in
        CoroutineScope(Dispatchers.Default).launch {

            var blurredBitmap : Bitmap? = null
            val logoUrl = PmcSdk.getInstance(this@FacebookCodeTvActivity).configuration.getLogoUrl()
            // Any null along the way (no logo URL, failed load) skips the blur, leaving the plain
            // color background.
            var bitmap = logoUrl?.loadBitmap(this@FacebookCodeTvActivity, imageUrl)
            if(bitmap != null) {
                blurredBitmap = bitmap.blur(30, 1f, true)
            }
            if(blurredBitmap != null) {
                // The view is only touched inside runOnUiThread, because this block runs on a
                // Default dispatcher thread.
                runOnUiThread {
                    val background: Drawable = backgroundColorDrawable

                    // Starts on the same color drawable set as the window background, so the 300
                    // ms crossfade goes from that solid color to the blurred image.
                    var drawable = TransitionDrawable(arrayOf(background, BitmapDrawable(resources, blurredBitmap)))
                    bgView.setImageDrawable(drawable)
                    drawable.startTransition(300)
                }
            }
        }

        val viewModel = ViewModelProviders.of(this).get(FacebookViewModel::class.java)
        viewModel.codeResponse.observe(this, object : ResponseCallback<FacebookCodeResponse> {
            override fun onChanged(resp: FacebookCodeResponse?) {
                // A null response is ignored, so the progress bar stays shown and the code content
                // stays hidden.
                resp?.let {
                    TransitionHelper.beginDelayedTransition(progress.parent as ViewGroup, null)
                    progress.hide()
                    contentCode.visible()
                    nextStep.text = getString(R.string.pmc_login_tv_nextStep, UrlHelper.stripPrefix(it.verificationUrl, "https://www."))
                    code.text = it.code

                    val observer = LoginStatusObserver(this)
                    // The response interval is used as the delay in seconds between login-status
                    // checks.
                    scheduleCodeRefresh(viewModel, it.longCode, it.interval, observer)

                }
            }
        })

    }
}
