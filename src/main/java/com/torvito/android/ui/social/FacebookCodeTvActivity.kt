/*
 * A TV sign-in screen where the user finishes a Facebook login on another device with a displayed
 * code. The view model supplies the code, and bindCodeResponse swaps the progress view for the
 * link and code, then observes the login status and starts the automatic check. The first status
 * that carries an access token is returned as "tokenUserSignUp" with RESULT_OK and the screen
 * finishes. Meanwhile a background image is loaded on the IO dispatcher, blurred and cross-faded
 * in over the solid window color.
 */
package com.torvito.android.ui.social

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.torvito.android.api.pojo.reponse.FacebookCodeResponse
import com.torvito.android.api.pojo.reponse.FacebookLoginStatusResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.transition.TransitionManager.beginDelayedTransition
import unnamed.BlurUtils
import unnamed.FacebookViewModel
import unnamed.R
import unnamed.PrismaSessionManager
import unnamed.hide
import unnamed.show
import unnamed.AccountLinkLog

class FacebookCodeTvActivity : AppCompatActivity() {
    private val viewModel by viewModels<FacebookViewModel>()

    private fun bindCodeResponse(
        progressView: View,
        parent: ViewGroup,
        linkTextView: TextView,
        codeTextView: TextView,
        codeResponse: FacebookCodeResponse?
    ) {
        // A null response leaves the progress view showing and starts no checking.
        if (codeResponse!=null){
            // Rooted at the progress view's parent, which must be a ViewGroup, so the hide/show
            // swap is animated.
            beginDelayedTransition(progressView.parent as ViewGroup)
            hide(progressView)
            show(parent)

            // Drops the leading prefix only when the URI starts with it; other URIs are shown
            // unchanged.
            linkTextView.text = getString(R.string.pmc_login_tv_nextStep,codeResponse.verificationUri.removePrefix("https://www."))
            codeTextView.text = codeResponse.userCode

            viewModel.loginStatus.observe(this){
                loginStatus:FacebookLoginStatusResponse?->
                loginStatus?.access_token?.let {
                    // Statuses without a token are ignored, so the screen stays open while the
                    // check continues.
                    tokenUserSignUp->
                    val data = Intent().putExtra("tokenUserSignUp", tokenUserSignUp)
                    setResult(RESULT_OK,data)
                    finish()
                }
            }
            // Code and interval come straight from the response; the polling itself happens in the
            // view model.
            viewModel.launchAutoCheck(codeResponse.code, codeResponse.interval)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else, so leaving before a token arrives reports cancellation.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.pmc_activity_facebook_login_with_code)
        // The same drawable serves as the window background and the cross-fade's first layer, so
        // the fade starts from the visible color.
        val color=ColorDrawable(Color.parseColor("#1877F2"))
        window.setBackgroundDrawable(color)
        val fbProgress=findViewById<View>(R.id.progress_bar)

        val parent=findViewById<ViewGroup>(R.id.pmc_login_code_content)
        val linkTextView=parent.findViewById<TextView>(R.id.pmc_login_tv_nextstep)
        val codeTextView=parent.findViewById<TextView>(R.id.pmc_login_tv_code)
        val bg=findViewById<ImageView>(R.id.pmc_login_tv_background)

        val url="https://source.unsplash.com/collection/3694365/1920x1280/?"
        // Appending the current time makes each launch request a distinct URL.
        val imageUrl=url+"t="+System.currentTimeMillis()
        // Starts once the activity is resumed; the network and blur work runs off the main thread.
        lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.IO){
                try {
                    PrismaSessionManager.getInstance(this@FacebookCodeTvActivity)
                        .getSessionStore()?.getImageLoader()?.loadBitmap(imageUrl, this@FacebookCodeTvActivity)
                        ?.let { bitmap:Bitmap ->
                        BlurUtils.blur(bitmap,1f,30)?.let { bm ->
                            this@FacebookCodeTvActivity.runOnUiThread {
                                // Views may only be touched on the main thread, hence the
                                // runOnUiThread hop around this block.
                                val td=TransitionDrawable(arrayOf<Drawable>(color,BitmapDrawable(resources, bm)))
                                bg.setImageDrawable(td)
                                // Fades from the solid color to the blurred image over 300 ms.
                                td.startTransition(300)
                            }
                        }
                    }
                }catch (e:Throwable){
                    // Any failure is only logged, so the background stays the solid color.
                    AccountLinkLog.error(e,"FacebookCodeTvActivity error")
                }
            }
        }
        viewModel.obtainTVCode().observe(this){
            bindCodeResponse(fbProgress,
                parent,
                linkTextView,
                codeTextView,
                it
            )
        }
    }
}
