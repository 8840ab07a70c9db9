/*
 * Shows a video player web page inside a WebView and keeps it in step with the fragment and view
 * lifecycle. onCreate reads the arguments, onViewCreated sets up the WebView, adds the "Android"
 * JavaScript bridge and loads HTML filled in from a template. The page reports ready, play, pause
 * and metadata events back through the bridge, and the fragment drives play, pause and fullscreen
 * by evaluating JavaScript. Because the instance is retained, the same container and WebView
 * outlive view recreation. pendingPlay carries an interrupted playback across detach/attach and
 * pause/resume, and systemUiVisibility holds the system UI state to restore after fullscreen.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import java.lang.ref.WeakReference
import unnamed.CastHost.CompletionListener
import unnamed.VideoPlayerHelper.UrlOpenListener
import unnamed.VideoPlayerHelper.VideoPlayer

class WebViewPlayerFragment : Fragment(), VideoPlayer {
    private lateinit var videoId: String
    /**
     * Falls back to videoId when no unique id is given, and is what videoTag returns.
     */
    var uniqueId: String = ""
    private lateinit var playerId: String
    private lateinit var baseUrl: String
    private lateinit var cmpScript: String
    private var destination: String? = null
    private var directToFullscreen = false
    private var progressBar: ProgressBar? = null
    private var webView: WebView? = null
    private var container: ViewGroup? = null
    private var bridge: PlayerBridge? = null
    /**
     * Null means nothing is deferred. True means playback was interrupted by a detach or a real
     * pause and is resumed at the next attach or onResume, which then clear it.
     */
    private var pendingPlay: Boolean? = null
    /**
     * Captured only on the first entry into fullscreen, so entering again does not overwrite the
     * original state with the immersive flags.
     */
    private var systemUiVisibility: Int? = null
    private var chromeClient: FullscreenChromeClient? = null
    private var chromeListener: UrlOpenListener? = null

    private val attachListener = object : View.OnAttachStateChangeListener {
        // The WebView is resumed before any deferred play, so the page's script runs again before
        // play() is evaluated.
        override fun onViewAttachedToWindow(v: View?) {
            webView?.onResume()
            pendingPlay?.let {
                if (it) {
                    resumePlayer()
                } else {
                    pausePlayer()
                }
                pendingPlay = null
            }
        }

        override fun onViewDetachedFromWindow(v: View?) {
            // Playback is paused and remembered only if the page last reported playing; the
            // WebView is paused after the pause call has been issued.
            if (bridge?.isPlaying == true) {
                pendingPlay = true
                pausePlayer()
            }
            webView?.onPause()
        }
    }

    var lifecycleHandler: VideoLifecycleHandler? = null

    override val videoTag: String
        get() = uniqueId

    /** The screen's tracker follows the player's lifecycle. */
    override fun setVideoOptions(options: VideoOptions?) {
        lifecycleHandler = options
        options?.bindLifecycle(this)
    }

    fun pausePlayer() {
        bridge?.pause()
    }

    fun resumePlayer() {
        bridge?.play()
    }

    override fun isPlaying(): Boolean {
        return bridge?.isPlaying ?: false
    }

    /**
     * Returns false in every case, so attachContainer resumes playback whenever the page is not
     * playing.
     */
    fun isPlaybackSuspended(): Boolean {
        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Does nothing until the layout has been inflated and the WebView found.
        val webView = webView ?: return
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        with(webView.settings) {
            javaScriptEnabled = true
            useWideViewPort = false
            domStorageEnabled = true
            // Compatibility mode lets a secure page load some insecure subresources, such as
            // media.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // The listener gets the first chance; true means it handled the URL and the
                // WebView does not load it.
                if (request?.url?.let { chromeListener?.shouldOpenUrl(it) } == true) {
                    return true
                }
                if (request != null) {
                    val url = request.url
                    if (url != null) {
                        // Any other link is handed to an external activity. If no activity can
                        // handle it, the default WebView behaviour decides instead.
                        return try {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                data = url
                            }
                            startActivity(intent)
                            true
                        } catch (exception: ActivityNotFoundException) {
                            super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        // Kept in a field so onBackPressed can ask whether fullscreen is showing and setFullscreen
        // can reapply insets.
        chromeClient = FullscreenChromeClient()
        webView.webChromeClient = chromeClient
        webView.settings.allowFileAccessFromFileURLs = true
        addJavascriptBridge()
    }

    private fun addJavascriptBridge() {
        webView?.let {
            // Removing first means a repeated setup never leaves an older bridge object bound to
            // the same name.
            it.removeJavascriptInterface("Android")
            val newBridge = PlayerBridge()
            // The name must match the Android.onReady and similar calls in the HTML template.
            it.addJavascriptInterface(newBridge, "Android")
            bridge = newBridge
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance survives configuration changes, so the WebView, bridge and loaded
        // page are kept rather than rebuilt.
        retainInstance = true
        val bundle = requireArguments()
        // requireNotNull throws IllegalArgumentException when the video id or the player id is
        // missing.
        videoId = requireNotNull(bundle.getString(EXTRA_VIDEO_ID))
        uniqueId = requireNotNull(bundle.getString(EXTRA_UNIQUE_VIDEO_ID, videoId))
        playerId = requireNotNull(bundle.getString(EXTRA_WEBVIEW_PLAYER_ID))
        // An absent CMP script becomes an empty string, so its placeholder is simply removed from
        // the HTML.
        cmpScript = bundle.getString(EXTRA_WEBVIEW_PLAYER_CMP_SCRIPT, "")
        baseUrl = bundle.getString(EXTRA_WEBVIEW_PLAYER_BASE_URL, "https://www.publisher.example")
        if (bundle.containsKey(EXTRA_TRACKING_BRIGHTCOVE_DESTINATION)) {
            destination = bundle.getString(EXTRA_TRACKING_BRIGHTCOVE_DESTINATION)
        }
        if (bundle.containsKey(EXTRA_SYNC_IS_HEADER_INTEGRATION)) {
            // Read but not used by this player.
            bundle.getBoolean(
                EXTRA_SYNC_IS_HEADER_INTEGRATION,
                false
            )
        }
        if (bundle.containsKey(EXTRA_DIRECT_TO_FULLSCREEN)) {
            directToFullscreen = bundle.getBoolean(EXTRA_DIRECT_TO_FULLSCREEN, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container is inflated only once per instance and is reused when the view is
        // recreated after a configuration change.
        if (this.container == null) {
            this.container = inflater.inflate(R.layout.webview_player, container, false) as ViewGroup
            webView = this.container?.findViewById(R.id.webView)
            progressBar = this.container?.findViewById(R.id.progressBar)
        }
        // Added every time a view is created and removed in onDestroyView, so exactly one
        // registration is active.
        this.container?.addOnAttachStateChangeListener(attachListener)
        return this.container
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        chromeClient?.applyInsets()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        // During a configuration change playback continues. Only a real pause stops the player and
        // marks it to be resumed.
        if (!requireActivity().isChangingConfigurations) {
            if (bridge?.isPlaying == true) {
                pausePlayer()
                pendingPlay = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        // Resumes only when the flag is true, then clears it so a later onResume does not play
        // again.
        pendingPlay?.let {
            if (it) {
                resumePlayer()
            }
            pendingPlay = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bridge is unbound before the WebView is destroyed, so the page cannot reach a
        // cleared fragment.
        webView?.removeJavascriptInterface("Android")
        bridge = null
        webView?.destroy()
        webView = null
        progressBar = null
        container = null
        containerRef?.clear()
        containerRef = null
        // If the fragment is destroyed while in fullscreen, the saved system UI state is restored
        // and the fullscreen window flag is cleared.
        val window = activity?.window
        if (window != null) {
            systemUiVisibility?.let { visibility ->
                val decorView = window.decorView
                decorView.systemUiVisibility = visibility
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onDestroyView() {
        val container = container
        if (container != null) {
            // The retained container is detached from its old parent, because a View can have only
            // one parent and adding it to the next one would otherwise throw.
            val parent = container.parent

            if (parent is ViewGroup) {
                parent.removeView(container)
            }
            container.removeOnAttachStateChangeListener(attachListener)
        }
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bridge is null only on the first view creation of this instance, so the page is not
        // reloaded when a retained view is recreated.
        if (bridge == null) {
            setupWebView()
            loadHtml()
        }
        // VideoPlayerHelper hands the container as it adds the player, before its view is made: the
        // view goes there now.
        containerRef?.get()?.let { pending ->
            containerRef = null
            attachContainer(pending)
        }
    }

    override fun onViewStateRestored(state: Bundle?) {
        super.onViewStateRestored(state)
        // Only a saved state is handed on: the first creation has none.
        state?.let { webView?.restoreState(it) }
    }

    override fun playVideo(brighcoveId: String, closePrevious: Boolean) {
        // Reloads only for a different id. Writing it into the arguments means a recreated
        // fragment also starts with the new video.
        if (this.videoId != brighcoveId) {
            arguments?.putString(EXTRA_VIDEO_ID, brighcoveId)
            this.videoId = brighcoveId
            loadHtml()
        }
    }

    private fun buildHtml(): String {
        var html = HTML
        // Every placeholder is replaced wherever it occurs, so [ACCOUNT_ID] fills both the
        // data-account attribute and the script path.
        html = html.replace("[VIDEO_ID]", videoId)
        html = html.replace("[PLAYER_ID]", playerId)
        html = html.replace("[ACCOUNT_ID]", PluginLoader.getProviderConfig(requireContext()).getAccountId(requireContext()))
        html = html.replace("[DESTINATION]", destination?: "")
        // For example, with autoplay enabled the tag gets autoplay="any", otherwise
        // autoplay="false".
        html = html.replace("[AUTOPLAY]", if (VideoPlayer.isAutoPlayEnabled(requireContext())) "autoplay=\"any\"" else "autoplay=\"false\"")
        html = html.replace("[CMP_SCRIPT]", cmpScript)
        return html
    }

    private fun loadHtml() {
        // The base URL supplies the scheme for the protocol-relative script source in the
        // template.
        webView?.loadDataWithBaseURL(baseUrl, buildHtml(), "text/html", Charsets.UTF_8.toString(), null)
    }

    /**
     * When the page asks for fullscreen, the WebView's custom view is put in a black, full-size
     * frame added to the window's decor view, on top of the activity content.
     */
    inner class FullscreenChromeClient : WebChromeClient() {
        private var customViewContainer: FrameLayout? = null
        private var customViewCallback: CustomViewCallback? = null
        fun hasCustomView(): Boolean {
            return customViewContainer != null
        }

        /**
         * While a custom view is shown, the frame is padded by the system window insets so
         * controls avoid the system bars. Otherwise the padding is reset to zero.
         */
        fun applyInsets() {
            customViewContainer?.let {
                ViewUtils.setInsetsListener(it) { view, insets, _ ->
                    if (hasCustomView()) {
                        view.setPaddingRelative(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
                    } else {
                        view.setPaddingRelative(0, 0, 0, 0)
                    }
                }
            }
        }

        override fun onHideCustomView() {
            // The callback is told the view is hidden only after the frame has been removed.
            // Fullscreen mode is left even when no frame exists.
            customViewContainer?.let {
                ViewUtils.hide(it)
                val decor = activity?.window?.decorView as? ViewGroup
                decor?.removeView(it)
                customViewContainer = null
                customViewCallback?.onCustomViewHidden()
            }
            setFullscreen(false)
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
            customViewCallback = callback
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            customViewContainer = FrameLayout(requireActivity()).apply {
                setBackgroundColor(Color.BLACK)
                // Being clickable stops touches from falling through to the views underneath.
                isClickable = true
                addView(view, params)
            }
            val decor = activity?.window?.decorView as? ViewGroup
            decor?.addView(customViewContainer, params)
            setFullscreen(true)
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns true when Back was used to leave fullscreen, and false so the caller handles
        // Back otherwise.
        return if (chromeClient?.hasCustomView() == true) {
            chromeClient?.onHideCustomView()
            true
        } else false
    }

    fun setFullscreen(fullscreen: Boolean) {
        val decorView = requireActivity().window.decorView
        if (fullscreen) {
            if (systemUiVisibility == null) {
                systemUiVisibility = decorView.systemUiVisibility
            }
            // Immersive sticky mode hides the status and navigation bars, and a swipe shows them
            // only for a moment.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            val sysuiVisibility = systemUiVisibility
            // If no state was saved, 0 clears every system UI flag.
            decorView.systemUiVisibility = sysuiVisibility ?: 0
        }
        chromeClient?.applyInsets()
    }

    /**
     * The page's JavaScript calls the annotated methods through the "Android" interface on a
     * thread that is not the UI thread, which is why view work is posted with runOnUiThread.
     */
    inner class PlayerBridge {
        var isPlaying = false
            private set

        @JavascriptInterface
        fun onReady() {
            // Hops to the UI thread for view work, also while the fragment is not resumed.
            activity?.runOnUiThread {
                webView?.run(ViewUtils::show)
                progressBar?.run(ViewUtils::hide)
            }
        }

        @JavascriptInterface
        fun onPlay() {
            // isPlaying mirrors only the events reported by the page. pause() and play() change it
            // only once the page answers with its own event.
            isPlaying = true
        }

        @JavascriptInterface
        fun onPause() {
            isPlaying = false
        }

        @JavascriptInterface
        fun onLoadStart() {
            // Nothing to do when loading starts.
            runWhenResumed {
            }
        }

        @JavascriptInterface
        fun onLoadedMetadata() {
            // With direct-to-fullscreen set, fullscreen is requested once metadata has loaded, but
            // only if the fragment is resumed at that moment.
            runWhenResumed {
                if (directToFullscreen) {
                    setPlaying(true)
                }
            }
        }

        fun play() {
            evaluateJs("pmPlayer.play()", null)
        }

        fun pause() {
            evaluateJs("pmPlayer.pause()", null)
        }

        private fun setPlaying(fullscreen: Boolean) {
            // Despite its name, the flag picks between requesting fullscreen and leaving it.
            if (fullscreen) {
                evaluateJs("pmPlayer.requestFullscreen()", null)
            } else {
                evaluateJs("pmPlayer.exitFullscreen()", null)
            }
        }

        private fun evaluateJs(js: String, callback: ValueCallback<String>?) {
            // "javascript:" is put in front of the script text before it is evaluated. Results are
            // discarded when the callback is null.
            webView?.evaluateJavascript("javascript:$js", callback)
        }
    }

    private fun runWhenResumed(action: () -> kotlin.Unit) {
        // The action is dropped, not queued, when there is no activity or the lifecycle is below
        // RESUMED. The check runs on the calling thread.
        val activity = activity ?: return
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            activity.runOnUiThread {
                action()
            }
        }
    }

    private var removeListener: CompletionListener? = null
    /**
     * A weak reference, so a remembered container does not keep a discarded layout alive.
     */
    private var containerRef: WeakReference<ViewGroup>? = null

    override fun setRemoveListener(listener: CompletionListener?) {
        removeListener = listener
    }

    override fun attachContainer(container: ViewGroup) {
        // If the same container is passed again, the view is not re-added, but playback may still
        // be resumed below.
        if (containerRef?.get() != container) {
            containerRef?.clear()
            if (container != null) {
                containerRef = WeakReference(container)
                (view?.run {
                    (parent as? ViewGroup).also {
                        it?.removeView(this)
                    }
                    if (container.childCount > 0) {
                        container.removeAllViews()
                    }
                    container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                })
            }
        }
        // Attaching starts playback when the page is not playing, as isPlaybackSuspended returns
        // false.
        if (!isPlaying() && !isPlaybackSuspended()) {
            resumePlayer()
        }
    }

    fun setChromeListener(listener: UrlOpenListener?) {
        chromeListener = listener
    }

    fun getChromeListener(): UrlOpenListener? {
        return chromeListener
    }

    companion object {
        private const val EXTRA_VIDEO_ID = "extra_video_id"
        private const val EXTRA_UNIQUE_VIDEO_ID = "extra_unique_id"
        private const val EXTRA_WEBVIEW_PLAYER_ID = "extra_webview_player_id"
        private const val EXTRA_WEBVIEW_PLAYER_CMP_SCRIPT = "extra_webview_player_cmp_script"
        private const val EXTRA_WEBVIEW_PLAYER_BASE_URL = "extra_webview_player_base_url"
        private const val EXTRA_TRACKING_BRIGHTCOVE_DESTINATION = "extra_tracking_brightcove_destination"
        private const val EXTRA_SYNC_IS_HEADER_INTEGRATION = "extra_sync_is_header_integration"
        private const val EXTRA_DIRECT_TO_FULLSCREEN = "extra_direct_to_fullscreen"

        // Placeholders in brackets are replaced in buildHtml().
        private const val HTML = "<!doctype html><html><head><meta charset=\"UTF-8\">[CMP_SCRIPT]</head><body style=\"background:#000000;\"><div style=\"max-width: 100%\"> \n  <video-js id=\"pmPlayer\"\n    data-video-id=\"[VIDEO_ID]\"\n    data-account=\"[ACCOUNT_ID]\"\n    data-player=\"[PLAYER_ID]\"\n    data-embed=\"default\"\n    controls=\"\"\n    [AUTOPLAY]\n    data-application-id=\"[DESTINATION]\"\n    class=\"vjs-fluid\"></video-js>\n</div>\n<script\n  src=\"//players.brightcove.net/[ACCOUNT_ID]/[PLAYER_ID]_default/index.min.js\">\n</script>\n<script>var pmPlayer = null;(function() {\n   pmPlayer = videojs.getPlayer('pmPlayer');\n   pmPlayer.ready(function() {\n       Android.onReady();\n   });\n   pmPlayer.on('loadedmetadata', function() {\n       Android.onLoadedMetadata();\n   });   pmPlayer.on('play', function() {\n       Android.onPlay();\n   });   pmPlayer.on('pause', function() {\n       Android.onPause();\n   });   pmPlayer.on('loadstart', function() {\n       Android.onLoadStart();\n   });})();</script></body></html>"

        fun newInstance(videoId: String, extras: Bundle, uniqueId: String?): WebViewPlayerFragment {
            val args = Bundle().apply {
                // The extras are copied first, so the explicit video id and unique id written
                // after them take precedence over any keys with the same name.
                putAll(extras)
                putString(EXTRA_VIDEO_ID, videoId)
                putString(EXTRA_UNIQUE_VIDEO_ID, uniqueId ?: videoId)
            }
            return WebViewPlayerFragment().apply {
                arguments = args
            }
        }

    }
}
