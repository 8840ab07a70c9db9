package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * The web player that VideoPlayerHelper uses when its arguments name one
 * ("extra_webview_player_id"): the video's page in a WebView. Links that the page opens go to the
 * screen's UrlOpenListener, when it takes them.
 */
class WebViewVideoFragment : Fragment(), VideoPlayerHelper.VideoPlayer {

    private var webView: WebView? = null
    private var chromeListener: VideoPlayerHelper.UrlOpenListener? = null
    private var videoUrl: String? = null
    private var playing = false

    override val videoTag: String
        get() = arguments?.getString(CastHost.ARG_VIDEO_TAG) ?: videoUrl.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoUrl = arguments?.getString(CastHost.ARG_VIDEO_URL)
    }

    fun setChromeListener(listener: VideoPlayerHelper.UrlOpenListener?) {
        chromeListener = listener
    }

    override fun isPlaying(): Boolean = playing

    override fun setVideoOptions(options: VideoOptions?) {
        options?.bindLifecycle(this)
    }

    override fun playVideo(videoUrl: String, fromUserInteraction: Boolean) {
        this.videoUrl = videoUrl
        webView?.loadUrl(videoUrl)
        playing = webView != null
    }

    override fun onBackPressed(): Boolean {
        val view = webView ?: return false
        return if (view.canGoBack()) {
            view.goBack()
            true
        } else {
            false
        }
    }

    override fun setRemoveListener(listener: CastHost.CompletionListener?) {
        // A web page tells no end of video.
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun attachContainer(container: ViewGroup) {
        val view = webView ?: WebView(container.context).also { created ->
            created.settings.javaScriptEnabled = true
            created.settings.mediaPlaybackRequiresUserGesture = false
            created.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                    chromeListener?.shouldOpenUrl(request.url) ?: false
            }
            webView = created
        }
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        videoUrl?.let { playVideo(it) }
    }

    override fun onDestroy() {
        webView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            view.destroy()
        }
        webView = null
        playing = false
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(videoUrl: String, arguments: Bundle, videoTag: String?): WebViewVideoFragment =
            WebViewVideoFragment().apply {
                this.arguments = Bundle(arguments).apply {
                    putString(CastHost.ARG_VIDEO_URL, videoUrl)
                    putString(CastHost.ARG_VIDEO_TAG, videoTag ?: videoUrl)
                }
            }
    }
}
