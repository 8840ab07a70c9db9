/*
 * Shows one news article by id: it loads the article through the view model, fills the header
 * views, renders the body HTML into a styled WebView and binds related news, people and banner
 * ads. Loading starts in onViewCreated. The observer stores the result in news and calls bindNews
 * and renderHtml. bindNews ends with tryLoadContent, which fetches the banner once the fragment is
 * resumed on a tablet. Subclasses decide whether ads are shown and can hook into article binding
 * and WebView setup. onDestroyView releases every view reference and destroys the WebView, so news
 * is loaded again when the view is recreated.
 */
package unnamed

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import java.io.IOException
import java.io.InputStreamReader

import elleria.library.model.gson.People
import elleria.section.news.ui.detail.NewsDetailViewModel

import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

/**
 * Base class to support shared news logic
 */
abstract class NewsDetailFragment : BaseFragment() {

    private var containerView: ViewGroup? = null
    private var progressView: Progress? = null
    private var reloadView: Reload? = null

    /* News loaded dynamically */
    var news: ArticleEmbedHtml? = null
        /**
         * Set by the load observer and cleared in onDestroyView; most methods here read it with
         * !!, so they must run only after a successful load.
         */
        protected set

    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var dateView: TextView? = null
    private var authorView: TextView? = null
    private var descriptionView: TextView? = null
    private var peopleContainer: View? = null
    private var relatedRecyclerView: RecyclerView? = null
    private var relatedAdapter: RecyclerViewTypedAdapter? = null
    private var scrollView: NestedScrollView? = null
    private var fab: ExtendedFloatingActionButton? = null

    /**
     * Stays -1 when the fragment has no arguments or no "extra_news_id" entry; this value is
     * passed to loadNews as is.
     */
    protected var newsId: Int = 0

    /**
     * Makes loadContent run at most once per fragment instance. Nothing in this class resets it,
     * including onDestroyView.
     */
    private var contentLoaded: Boolean = false

    private var bannerContainer: ViewGroup? = null
    private var bannerView: View? = null
    private var relatedNewsAdapter: NewsBlockBinder? = null

    /**
     * Built in loadContent and kept so onConfigurationChanged can rebind the same banner; cleared
     * in onDestroyView.
     */
    private var bannerAd: AdConfig2? = null

    /**
     * Fragment-scoped view model that supplies both the article request and the font size
     * LiveData.
     */
    private val viewModel: NewsDetailViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_news_detail, container, false)

        containerView = rootView.findViewById(R.id.container)
        progressView = rootView.findViewById(R.id.progress)
        reloadView = rootView.findViewById(R.id.reload)
        titleView = rootView.findViewById(R.id.title)
        descriptionView = rootView.findViewById(R.id.description)
        dateView = rootView.findViewById(R.id.date)
        authorView = rootView.findViewById(R.id.author)
        imageView = rootView.findViewById(R.id.image)
        bannerContainer = rootView.findViewById(R.id.ad_banner_container)
        scrollView = rootView.findViewById(R.id.scroll_view)
        fab = rootView.findViewById(R.id.fab)

        bannerView = rootView.findViewById(R.id.ad_banner)
        webView = rootView.findViewById(R.id.web_view)

        creditView = rootView.findViewById(R.id.credit)
        imageContainer = rootView.findViewById(R.id.image_container)

        // The spacing decoration is added only when the layout manager is a LinearLayoutManager;
        // with any other manager the as? cast yields null and no decoration is added.
        relatedRecyclerView = rootView.findViewById<RecyclerView>(R.id.related_recycler_view).apply {
            (layoutManager as? LinearLayoutManager)?.let {
                addItemDecoration(
                        SpanLayoutConfig(
                                context,
                                it,
                                R.dimen.grid_margin_large,
                                R.dimen.grid_margin_half,
                                R.dimen.grid_item_card_image_height
                        )
                )
            }
            attachListeners()
        }

        peopleContainer = rootView.findViewById(R.id.people_container)

        // Must run after webView is looked up above, because configureWebView does nothing while
        // webView is null.
        configureWebView()

        return rootView
    }

    /**
     * Declared below onCreateView but assigned there and destroyed in onDestroyView.
     */
    private var webView: WebView? = null
    private var creditView: TextView? = null
    private var imageContainer: View? = null

    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    private fun configureWebView() {
        webView?.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            settings.apply {
                javaScriptEnabled = true
                useWideViewPort = false
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                allowFileAccessFromFileURLs = true

                // Uses the font size the view model holds at creation time, if any; later changes
                // arrive through applyFontSize.
                viewModel.fontSize.value?.let { setDefaultFontSize(it) }
            }

            webViewClient = NewsWebViewClient()
            webChromeClient = NewsChromeClient()

            // The subclass hook runs after the clients are installed and before the dark-mode
            // settings, so those settings apply on top of anything the subclass changes.
            onWebViewCreated(this)

            // Forced dark rendering is set up only when the app is in night mode and the WebView
            // package reports the feature. The platform force-dark flag is turned off separately
            // on Q and above.
            if (ConnectivityUtils.isNightMode(mAppContext) && WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                // Disable the platform force-dark from Android Q on
                if (VersionUtils.isAtLeast(Build.VERSION_CODES.Q)) {
                    isForceDarkAllowed = false
                }
                WebSettingsCompat.setForceDark(settings, WebSettings.FORCE_DARK_ON)

                if (WebViewFeature.isFeatureSupported("FORCE_DARK_STRATEGY")) {
                    WebSettingsCompat.setForceDarkStrategy(settings, 1)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults newsId to -1 before the arguments are read, so a missing key keeps -1.
        newsId = -1

        val args = arguments

        if (args != null) {
            newsId = args.getInt("extra_news_id", newsId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The FAB starts hidden and shrunk; bindNews later shows it, extends it, then shrinks it
        // after a delay.
        fab?.hide()
        fab?.shrink()

        // Related-news binder is only created when the container view exists; bindNews uses it
        // through a safe call, so without it related news are skipped.
        containerView?.let {
            relatedNewsAdapter = NewsBlockBinder(
                it,
                requireActivity(),
                R.dimen.grid_column_large
            )
        }

        // The context is cast to Activity, so the fragment must be attached to an Activity at this
        // point.
        relatedAdapter = RecyclerViewTypedAdapter(
            NewsItemType(context as Activity)
        )
        relatedRecyclerView?.adapter = relatedAdapter

        // Observes the Fragment's-related News's data
        val newsDetailObserver = Observer<ApiResponse<ArticleEmbedHtml>> { resource ->
            resource?.let {
                // hide loading
                progressView?.hide(true)

                // On success: store the article, refresh if resumed, run the subclass hook, show
                // the container, then bind views and render HTML. On failure: hide the container
                // and show reload. The progress view is hidden in both cases.
                if (it.isSuccess) {
                    this.news = it.data!!

                    // refreshIfVisible runs only while resumed; otherwise the refresh is left to
                    // the base class's own lifecycle handling.
                    if (isResumed) {
                        refreshIfVisible()
                    }

                    onNewsBound(this.news!!)

                    containerView?.show()
                    // The body HTML is built before bindNews, but it is injected into the WebView
                    // only after the header views are bound.
                    val html: String = news!!.buildHtml(mAppContext)

                    bindNews()
                    renderHtml(html)
                } else {
                    // Assumes reloadView was found in the layout, since it is dereferenced with
                    // !!.
                    containerView?.hide()
                    reloadView!!.show()
                }
            }
        }

        // Subscribes only when no article is held; when one is already held, the views are bound
        // from it directly without a new request.
        if (news == null)
            viewModel.loadNews(newsId).observe(viewLifecycleOwner, newsDetailObserver)
        else bindNews()

        // Signals the loading state of the data
        if (viewModel.isLoading && news == null) {
            // show loading
            progressView?.show(true)
            reloadView?.hide()
            containerView?.hide()
        }

        // Reload puts the screen back into its loading state and asks the view model to load the
        // same newsId again.
        reloadView?.setOnReloadClick {
            progressView?.show(true)
            reloadView?.hide()
            containerView?.hide()
            viewModel.loadNews(newsId)
        }

        // Tracks font size changes for the life of the view and forwards each non-null value to
        // both the WebView and the description.
        viewModel.fontSize.observe(viewLifecycleOwner) {
            it?.let { fontSize -> applyFontSize(fontSize) }
        }
    }

    /**
     * Fills every header view from news, sets up related news, people and the FAB, then tries to
     * load the banner and shows the first person's fragment. It does nothing for the article views
     * when news is null, but still runs the FAB and trailing steps.
     */
    protected open fun bindNews() {
        news?.let { detail ->
            // Shown only for live news
            if (detail.isLive) imageContainer?.show() else imageContainer?.hide()

            // The image credit line is filled only when a non-empty credit exists; otherwise its
            // text is cleared rather than the view hidden.
            val image = detail.image
            if (!TextUtils.isEmpty(image?.credit)) {
                creditView?.text = getString(R.string.news_detail_credit, image?.credit)
            } else {
                creditView?.text = null
            }

            // A non-empty summary is shown as the author line. Otherwise the configured author
            // info string is shown as HTML with clickable links, aligned to the end. The line is
            // hidden when that string is empty too.
            if (!TextUtils.isEmpty(detail.summary)) {
                authorView?.show()
                authorView?.text = detail.summary
            } else {
                val sourceConfig = getString(R.string.NewsDetail_authorInfos)

                if (sourceConfig.isNotEmpty()) {
                    authorView!!.let {
                        it.text = HtmlFormatter.format(sourceConfig)
                        it.movementMethod = LinkMovementMethod.getInstance()
                        it.gravity = Gravity.END
                        it.show()
                    }
                } else {
                    authorView?.hide()
                }
            }

            titleView?.text = detail.title

            // When there is no description, the sibling view with id chapo_label is hidden; the
            // description view itself keeps its previous text.
            if (!TextUtils.isEmpty(detail.description)) {
                descriptionView?.text = detail.description?.let { HtmlFormatter.format(it) }?.trim()
            } else {
                (descriptionView?.parent as? ViewGroup)?.findViewById<View>(R.id.chapo_label)?.hide()
            }

            // Publication date
            detail.publishedAt?.let { dateInMillis ->
                val dateStr = DateFormatter.formatRelativeDay(
                    dateInMillis.time,
                    // DateFormatter takes the labels as yesterday, today, tomorrow.
                    getString(R.string.newspaper_yesterday),
                    getString(R.string.newspaper_today),
                    getString(R.string.newspaper_tomorrow),
                    "d MMMM yyyy"
                )
                // The final text combines a relative day label (yesterday/today/tomorrow, or a "d
                // MMMM yyyy" date) with the 24-hour time. For example, an article from today at
                // 09:05 gets the today label and "09:05".
                val timeStr = DateFormatter.getDateFormatted(dateInMillis, "HH:mm")

                dateView?.text = getString(R.string.news_detail_updated_date, dateStr, timeStr)
            }

            // Tapping the image opens the zoom screen only when the subclass shows no ad and the
            // article has an image.
            if (!shouldShowAd() && detail.image?.hasImage() == true) {
                imageView?.setOnClickListener {
                    startActivity(AppIntents.imageZoomIntent(requireActivity(), detail.image))
                }
            }

            val context = mAppContext

            val resources = context.resources

            // Resolves the size bucket used to request the image variant below, passed to
            // exactSize with a "top" crop anchor.
            val size = PicassoLoader.resolveSmallImageSize(
                this.resources,
                "large"
            )

            // configure defaults
            val options = PicassoLoader.newOptions().apply {
                // Placeholder and error drawable sizes come from dimension resources, not from the
                // image view's measured size.
                width = resources.getDimensionPixelSize(R.dimen.picasso_placeholder_width)
                height = resources.getDimensionPixelSize(R.dimen.picasso_placeholder_height)
                // Large screens get a themed large placeholder for errors; other screens get a
                // tinted small one.
                error = if (ConnectivityUtils.isLargeScreen(requireContext())) {
                    DrawableFactory.createThemedDrawable(
                        requireContext(), width, height,
                        R.drawable.ph_noel_large, true, 0
                    )
                } else {
                    DrawableFactory.createTintedDrawable(
                        requireContext(), width, height, R.drawable.ph_noel
                    )
                }
            }

            imageView?.loadUrlWithPlaceholder(image?.exactSize(size, "top"), options)

            // Related news
            val relatedNews = detail.relatedNews

            // A related-news ad slot is configured only when there are at least two related items.
            // For example, 2 items get an AdConfig2 and 1 item or null gets none. A null list is
            // bound as empty.
            val config = if ((relatedNews?.size ?: 0) > 1) {
                AdConfig2(
                    tag = "wBannerNewsDetailRelatedNews",
                    entityId = detail.numericId.toString(),
                    entityName = detail.title,
                    entityTag = detail.category,
                    refreshable = false,
                    section = "news"
                )
            } else {
                null
            }
            relatedNewsAdapter?.bind(
                null,
                relatedNews ?: listOf(),
                parentFragment,
                config
            )

            // Fills the people list, or hides its container when the list is null or empty.
            updatePeople(detail.people)

        }

        // The FAB is placed above the system bars. Left margin equals the left inset, and the
        // right and bottom margins add fab_margin to their insets. The scroll view is padded by
        // the same insets so content is not drawn under the bars.
        fab?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it) { view, insets ->
                val params = view.layoutParams

                // Margins are changed only when the layout params support margins; the scroll view
                // padding is applied either way.
                if (params is ViewGroup.MarginLayoutParams) {
                    val margin = resources.getDimensionPixelSize(R.dimen.fab_margin)
                    params.leftMargin = insets.systemWindowInsetLeft
                    params.rightMargin = insets.systemWindowInsetRight + margin
                    params.bottomMargin = insets.systemWindowInsetBottom + margin
                }

                getScrollView()?.setPaddingRelative(
                    insets.systemWindowInsetLeft, 0, insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom
                )
                insets
            }

            it.setOnClickListener { shareNews() }

            // A long press shows the full label, then collapses it 2.5 seconds later. Returning
            // true stops the event from also counting as a click.
            it.setOnLongClickListener { _ ->
                it.extend()

                it.postDelayed({
                    it.shrink()
                }, 2500)

                true
            }

            // Each bind briefly shows the extended FAB, then shrinks it 1.5 seconds later through
            // the fragment view's message queue.
            it.show()
            it.extend()

            view?.postDelayed({
                it.shrink()
            }, 1500)
        }

        // One of the two callers of tryLoadContent; onResume is the other. Whichever of binding or
        // resuming happens last triggers the banner load.
        tryLoadContent()
        showPeopleFragment(news!!)
    }

    /**
     * All four conditions must hold: resumed, tablet, article loaded, and not loaded before. The
     * flag is set before loadContent runs, so a second call never loads again.
     */
    private fun tryLoadContent() {
        if (isResumed && analytics.isTablet() && news != null && !contentLoaded) {
            contentLoaded = true

            loadContent()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // re-bind the banner for the new configuration
        if (bannerAd != null && bannerContainer != null && bannerView != null && analytics.isTablet() && isResumed) {
            // Rebinds the stored banner only on tablets while resumed and once loadContent has
            // built bannerAd.
            BannerBinder.bind(
                activity = requireActivity(),
                containerView = bannerContainer!!,
                adConfig = bannerAd!!,
                adView = bannerView!!
            )
        }
        super.onConfigurationChanged(newConfig)
   }

   /**
    * Builds the first banner config from the article and its optional keywords, then binds it into
    * the banner container. The section comes from "extra_from_section" and defaults to "news".
    */
   protected open fun loadContent() {
       val args = arguments

       // The containsKey check and the getString default both give "news" when the argument is
       // absent.
       val sectionFrom = if (args != null && args.containsKey("extra_from_section")) {
           args.getString("extra_from_section", "news")
       } else "news"
       // fetch and bind banner
       bannerAd = AdConfig2(
           tag = "wBannerNewsDetailFirst",
           entityId = newsId.toString(),
           entityName = news!!.title,
           entityTag = news!!.category,
           section = sectionFrom
       ).apply {
           // configure keywords
           news!!.keywords.takeIf { it.isNotEmpty() }?.let { setKeywords(*it.toTypedArray()) }
       }

       // Insert banner
       bannerContainer?.let {
           // The banner is bound only when both the container and the ad view were found in the
           // layout.
           bannerView?.let { adView ->
               BannerBinder.bind(requireActivity(), it, bannerAd!!, adView)
           }
       }
    }

    /**
     * Sends the screen view and reading events, and returns true only when both the activity and
     * the article are available; otherwise nothing is tracked.
     */
    override fun shouldRefresh(): Boolean {
        val activity = activity
        val news = news

        if (activity != null && news != null) {
            val screenName = getString(R.string.ga_view_NewsDetail_noTitle)
            Analytics.trackScreenDetail(activity, screenName, news.title)

            // Custom analytics
            run {
                // read_article carries the category tag, or "" when null, and an id. The id is the
                // link when it is non-empty, otherwise the numeric id; for example, an empty link
                // with numericId 42 sends "42".
                val eventData = HashMap<String, String>(2).apply {
                    put("read_article_category", news.tag ?: "")
                    put("read_article_id", news.run { if (!TextUtils.isEmpty(link)) link!! else numericId.toString() })
                }
                AnalyticsBase.analytics.trackEventWithMap("read_article", eventData)
            }

            // Tag analytics
            for (it in news.keywords) {
                AnalyticsBase.analytics.trackEvent("read_article_tag", it)
            }
            // People analytics
            news.people?.forEach {
                AnalyticsBase.analytics.trackEvent("read_article_people", it.fullname)
            }

            // Besides read_article, one read_article_tag event is sent per keyword and one
            // read_article_people event per person.
            return true
        }
        return false
    }

    /**
     * Releases everything tied to the view so nothing outlives it. Clearing news here means a
     * recreated view starts a new load in onViewCreated.
     */
    override fun onDestroyView() {
        // The banner is unbound before bannerContainer is nulled, since the unbind needs the
        // container.
        BannerBinder.unbind(bannerContainer)

        scrollView = null
        fab = null
        containerView = null
        bannerContainer = null
        relatedNewsAdapter = null
        progressView = null
        reloadView = null
        news = null
        imageView = null
        titleView = null
        dateView = null
        authorView = null
        descriptionView = null

        bannerView = null

        // The WebView is destroyed before its reference is dropped.
        webView?.apply { destroy() }
        webView = null
        creditView = null

        bannerAd = null
        relatedRecyclerView = null
        imageContainer = null

        super.onDestroyView()
    }

    /**
     * Pauses and resumes the WebView along with the fragment.
     */
    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        // Retries the banner load here in case the article finished loading while the fragment was
        // not resumed.
        tryLoadContent()
    }

    /**
     * Hook for subclasses, called with the newly loaded article before the views are bound.
     */
    protected open fun onNewsBound(newsDetail: ArticleEmbedHtml) {}

    protected open fun onWebViewCreated(webView: WebView) {
        // no-op
    }

    /**
     * Fills the asset template with layout values, colours for both light and dark themes, and the
     * article HTML, then loads it into the WebView. The width in dp is the screen width, minus a
     * medium grid column on large screens, minus a grid margin on each side. For example, 800dp
     * with a 160dp column and 16dp margins gives 608.
     */
    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled", "NewApi")
    protected fun renderHtml(contentHtml: String) {
        // width available for the content, in dp
        val width = resources.configuration.screenWidthDp.let {
            if (ConnectivityUtils.isLargeScreen(mAppContext)) {
                // Pixel dimensions are divided by density to get dp before subtracting, matching
                // the unit of screenWidthDp.
                it - (resources.getDimension(R.dimen.grid_column_medium) / resources.displayMetrics.density).toInt()
            } else it
        }.let {
            var margin = resources.getDimension(R.dimen.grid_margin)
            it - (margin / resources.displayMetrics.density).toInt() * 2
        }

        // Line height placeholder value: 30 on tablets, 26 otherwise.
        val lineHeight = if (ConnectivityUtils.isTablet(mAppContext)) 30 else 26
        // Two wrappers of the current theme. Only the one opposite to the current mode gets an
        // override, so each always resolves colours for its own mode.
        val darkContext =
                ContextThemeWrapper(requireContext(), requireContext().theme)
        val lightContext =
                ContextThemeWrapper(requireContext(), requireContext().theme)

        if (ConnectivityUtils.isNightMode(requireContext())) {
            lightContext.applyOverrideConfiguration(
                    Configuration().apply {
                        uiMode = uiMode or Configuration.UI_MODE_NIGHT_NO
                    })
        } else {
            darkContext.applyOverrideConfiguration(Configuration().apply {
                uiMode = uiMode or Configuration.UI_MODE_NIGHT_YES
            })
        }

        // Colours are turned into text so they can be written straight into the template.
        var darkBackgroundColor =
                toHexColor(ContextCompat.getColor(darkContext, R.color.backgroundColor))
        val darkTextColor =
                toHexColor(ThemeUtils.resolveColorAttr(darkContext.theme, android.R.attr.textColorSecondary))

        var lightBackgroundColor =
                toHexColor(ContextCompat.getColor(lightContext, R.color.backgroundColor))
        val lightTextColor =
                toHexColor(ThemeUtils.resolveColorAttr(lightContext.theme, android.R.attr.textColorSecondary))

        // The template asset is read whole into a char array sized from the stream's available()
        // count, and the reader is closed after a single read.
        val cssTemplateStream = mAppContext.assets.open("template_news_detail.html")
        val cssTemplate =
                InputStreamReader(cssTemplateStream).let {
                    val numberChars = CharArray(cssTemplateStream.available())
                    it.read(numberChars)
                    it.close()
                    numberChars
                }

        // contentHtml is substituted last, so placeholder-like text inside the article body is
        // never replaced.
        val injectedCss = String(cssTemplate)
                .replace("[widthViewport]", width.toString()).replace("[lineHeight]", "$lineHeight")
                .replace("[darkBackgroundColor]", darkBackgroundColor)
                .replace("[darkTextColor]", darkTextColor)
                .replace("[lightBackgroundColor]", lightBackgroundColor)
                .replace("[lightTextColor]", lightTextColor).replace("[contentHtml]", contentHtml)

        // A blank page is loaded first, then the filled template with a fixed base URL, so
        // relative links in the HTML resolve against that base.
        webView?.loadUrl("about:blank")
        webView?.loadDataWithBaseURL("https://www.listings.example/", injectedCss, "text/html", "UTF-8", null)
    }

    private inner class NewsWebViewClient : WebViewClient() {

        /**
         * Any certificate error cancels the load instead of continuing.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // never load content over an invalid certificate
            handler.cancel()
        }

        /**
         * Leaves HTTP auth requests to the default WebViewClient handling.
         */
        override fun onReceivedHttpAuthRequest(
                view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?
        ) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        /**
         * Both overloads send every navigation to the app's link handler and return true, so the
         * WebView itself never navigates away from the article.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            openUri(Uri.parse(url))
            return true
        }

        override fun shouldOverrideUrlLoading(
                view: WebView, request: WebResourceRequest
        ): Boolean {
            openUri(request.url)
            return true
        }

        private fun openUri(uri: Uri) {
            DialogsAndLinks.openUri(requireActivity(), uri)
        }
    }

    /**
     * Provides a fallback video poster and passes fullscreen video to the host activity.
     */
    private inner class NewsChromeClient : WebChromeClient() {
        override fun getDefaultVideoPoster(): Bitmap? {
            var poster: Bitmap? = null
            try {
                poster = super.getDefaultVideoPoster()
            } catch (ignored: Exception) {
            }
            // When the default poster is missing or throws, the bundled play image is used. If
            // that asset cannot be read, null is returned.
            if (poster == null) {
                try {
                    val d = Drawable.createFromResourceStream(
                            resources, TypedValue(), resources.assets.open("img/ph_play.png"), null
                    )
                    poster = BitmapUtils.drawableToBitmap(d)
                } catch (io: IOException) {
                    io.printStackTrace()
                }

            }
            return poster
        }

        /**
         * Fullscreen video is shown only when the host activity implements FullscreenCallback;
         * otherwise the request is ignored.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            if (activity is FullscreenCallback) {
                (activity as FullscreenCallback).onShowCustomView(view, callback)
            }
        }

        override fun onHideCustomView() {
            if (activity is FullscreenCallback) {
                (activity as FullscreenCallback).onHideCustomView()
            }
        }
    }

    /**
     * Subclasses decide this; when it returns true, the image zoom click is not set up.
     */
    protected abstract fun shouldShowAd(): Boolean

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    fun shareNews() {
        // Does nothing when no article is loaded.
        val news = this.news
        if (news != null) {
            val intent = Intent(Intent.ACTION_SEND)

            // The article's permalink (its category is a slug, not an address).
            val storeCat = news.link
            val defaultUrl = getString(R.string.NewsDetail_shareUrl)

            // Configured share URL if set, else the news' own
            val link = if (defaultUrl.isNotEmpty()) {
                defaultUrl
            } else storeCat

            // The share URL is the configured share string when it is non-empty, otherwise the
            // article's own link. The share text is built from the title and that URL.
            val data = getString(R.string.news_detail_share_data, news.title, link)

            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, mAppContext.getString(R.string.news_detail_share_subject))
            intent.putExtra(Intent.EXTRA_TEXT, data)
            intent.putExtra(Intent.EXTRA_HTML_TEXT, data)

            // Tracking and the chooser run only if some activity can handle the send intent;
            // otherwise a short toast is shown.
            if (IntentUtils.canResolve(intent, mAppContext)) {
                Analytics.trackFormattedEvent(mAppContext, R.string.analytics_share_news, news.title)
                AnalyticsBase.analytics.trackEvent("shared_article", news.tag)
                startActivity(
                        Intent.createChooser(intent, mAppContext.getString(R.string.share_app_title))
                )
            } else {
                Toast.makeText(mAppContext, R.string.syncMissingStore, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Only the first person is shown, and only when no fragment already sits in container_people,
     * so later calls do not stack fragments.
     */
    private fun showPeopleFragment(newsDetail: ArticleEmbedHtml) {
        val peopleList = newsDetail.people

        peopleList?.firstOrNull()?.let {
            if (childFragmentManager.findFragmentById(R.id.container_people) == null) {
                childFragmentManager.beginTransaction()
                        .add(
                                R.id.container_people, PeopleDetailFragment.detailFragment(it)
                        ).commit()
            }
        }
    }

    private fun updatePeople(peopleList: List<People>?) {
        // A null or empty list hides the container; otherwise the people are handed to the adapter
        // attached to the related recycler view.
        if (peopleList.isNullOrEmpty()) peopleContainer?.hide()
        else {
            peopleContainer?.show()

            val adapter = relatedAdapter
            adapter?.setItems(peopleList!!)
        }
    }

    /**
     * Lets subclasses reach the scroll view, which is null before onCreateView and after
     * onDestroyView.
     */
    protected fun getScrollView(): NestedScrollView? {
        return scrollView
    }

    /**
     * The same number sets the WebView's default font size and the description's size in sp.
     */
    private fun applyFontSize(size: Int) {
        webView?.settings?.defaultFontSize = size
        descriptionView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }
}
