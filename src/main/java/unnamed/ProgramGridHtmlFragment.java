/*
 * Shows a TV guide grid rendered by a web page in a WebView, with native columns beside it:
 * channel logos down the left and hour headers across the top. The page calls back through
 * JsBridge with its channel list, time scope and program taps; those calls move to the UI thread
 * to add views or open a program screen. onScrollChanged keeps the native columns and the WebView
 * aligned. The guide loads once in onActivityCreated, again when updateGuide changes the time or
 * package, and from the reload view after a load error.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.taltator.addapptr.R;

import java.util.ArrayList;
import java.util.Calendar;

import elleria.library.manager.BaseAccountManager;
import kotlin.Lazy;
import com.google.gson.Gson;
import elleria.library.model.gson.channel.ChannelLite;
import elleria.library.model.gson.program.ProgramLite;
import elleria.section.programgridhtml.ui.view.ObservableHorizontalScrollView;
import elleria.section.programgridhtml.ui.view.ObservableScrollView;
import elleria.section.programgridhtml.ui.view.ObservableWebView;
import elleria.section.programgridhtml.ui.view.ViewHourTvGuide;

import tv.zenbetix.library.customview.Reload;

public class ProgramGridHtmlFragment extends BaseFragment implements ScrollListener, View.OnClickListener {
    private LinearLayout leftColumn, rightColumn;
    private ImageButton primeButton, nowButton;
    private ObservableScrollView verticalScroll;
    private ObservableWebView webView;
    private ObservableHorizontalScrollView horizontalScroll;
    private ProgressBar progressBar;
    private Reload reloadView;
    /**
     * Guide start time in seconds; the argument default is currentTimeMillis / 1000.
     */
    private long timestamp;
    /**
     * Stays -1 until onCreate reads the argument, and -1 is also the default when the argument is
     * missing.
     */
    private int selectedIndex = -1;
    /**
     * Holds the thumbnail size from CardConfigs.getThumbSize, which is passed to exactSizeForJava
     * when building logo URLs.
     */
    private String userAgent;
    private CardConfigs.CardConfig logoStyle;
    /**
     * Resolved on the first getValue call, so Gson is looked up only when the page first sends
     * JSON.
     */
    private final Lazy<Gson> gson = ServiceLocator.lazyResolve(Gson.class);


    // Methods called from the guide page's JavaScript
    public class JsBridge {
        /**
         * Takes a JSON array of channels; a null parse result, as from the text "null", is
         * ignored.
         */
        @JavascriptInterface
        public void setChannels(final String json) {
            final ArrayList<ChannelLite> channels = (ArrayList<ChannelLite>) gson.getValue().fromJson(json, new TypeToken<ArrayList<ChannelLite>>(){}.getType());
            if (channels != null) {
                showChannels(channels);
            }
        }

        /**
         * Timestamps are in seconds, since addHourHeaders multiplies by 1000.
         */
        @JavascriptInterface
        public void setScope(final long min, final long max) {

            showScope(min, max);
        }

        @JavascriptInterface
        public void showProgram(final String json) {
            // Parses one program; a null result is dropped, so no screen opens.
            final ProgramLite programLite = (ProgramLite) gson.getValue().fromJson(json, new TypeToken<ProgramLite>(){}.getType());
            if (programLite != null) {
                showProgram2(programLite);
            }
        }
    }

    /**
     * Created in onActivityCreated and registered with the page on every loadGuide.
     */
    private ProgramGridHtmlFragment.JsBridge jsBridge;

    /**
     * Display channel logos
     */
    private void showChannels(final ArrayList<ChannelLite> channels) {
        // isAdded guards against calls that arrive after the fragment detached, when
        // requireActivity would throw; the view work is posted to the UI thread because bridge
        // methods run on a WebView thread, not the main one.
        if (isAdded()) {
            final Activity act = requireActivity();

            act.runOnUiThread(() -> addChannelLogos(channels, act));
        }

    }

    /**
     * Display time header
     */
    private void showScope(final long firstTimestamp, final long lastTimestamp) {

        if (isAdded()) {
            final Activity act = requireActivity();
            act.runOnUiThread(() -> addHourHeaders(firstTimestamp, act));
        }
    }

    /**
     * Runs the script in the current page and ignores its result; webView must be set, so this
     * only works between onCreateView and onDestroyView.
     */
    private void runJavascript(final String js) {

        webView.evaluateJavascript(js, null);

    }

    private void addChannelLogos(final ArrayList channels, final Activity act) {

        // Checked again on the UI thread because the fragment may have detached after the post.
        if (isAdded()) {
            // remove loader
            leftColumn.getChildAt(0).setVisibility(View.GONE);
            // Child 0 of each column is the loader that loadGuide keeps; after it is hidden, top
            // gravity replaces the centered layout used for the loader, and logos are appended
            // below it.
            leftColumn.setGravity(Gravity.TOP);
            Resources res = getResources();
            // Each logo cell is 86 by 93 dp with 20 dp padding on every side, so the image area is
            // 46 by 53 dp.
            final int logoWidth = DimensionUtils.dpToPx(res, 86);
            final int logoHeight = DimensionUtils.dpToPx(res, 93);
            final int logoPadding = DimensionUtils.dpToPx(res, 20);
            // One LayoutParams object is shared by every logo view.
            final LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoWidth, logoHeight);


            for (ChannelLite channel : (ArrayList<ChannelLite>) channels) {
                final ImageView logo = new ImageView(act);

                logo.setLayoutParams(logoParams);
                logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                logo.setPadding(logoPadding, logoPadding, logoPadding, logoPadding);

                // Channels without an image still get a view with only the placeholder, so the
                // number of logos matches the number of channels.
                if (channel.getImage() != null) {
                    ImageLoadingKt.loadUrlWithPlaceholder(logo, channel.getImage().exactSizeForJava(userAgent), logoStyle);
                } else {
                    ImageLoadingKt.loadUrlWithPlaceholder(logo, null, logoStyle);
                }
                leftColumn.addView(logo);
            }
        }
    }

    private void addHourHeaders(final long firstTimestamp, final Activity act) {

        if (isAdded()) {
            // remove loader
            rightColumn.getChildAt(0).setVisibility(View.GONE);
            rightColumn.setGravity(Gravity.TOP);

            // Truncated to local midnight of the same day in the device's default time zone.
            final Calendar firstCal = Calendar.getInstance();
            firstCal.setTimeInMillis(firstTimestamp * 1000);

            firstCal.set(Calendar.HOUR_OF_DAY, 0);
            firstCal.set(Calendar.MINUTE, 0);
            firstCal.set(Calendar.SECOND, 0);
            firstCal.set(Calendar.MILLISECOND, 0);

            // Midnight minus the start, in seconds, so it is zero or negative; each minute maps to
            // 5 dp, e.g. a start at 00:30 gives -1800 s, then -30 min, then -150 dp.
            final long firstMidnightDiff = (firstCal.getTimeInMillis() / 1000 - firstTimestamp);
            // Integer division drops leftover seconds toward zero, e.g. -90 s gives -1 min and -5
            // dp.
            final long paddingLeft = (firstMidnightDiff / 60) * 5;


            final int paddingLeftPx = DimensionUtils.dpToPx(getResources(), (int) paddingLeft);
            horizontalScroll.setPadding(paddingLeftPx, 0, 0, 0);

            // Adds 26 hour cells, numbered 0 to 25, after the loader.
            for (int i = 0; i < 26; i++) {
                final ViewHourTvGuide hour = new ViewHourTvGuide(act);
                hour.setHour(i);

                // Hides the first hour's label when paddingLeft is under 27; the 00:30 start
                // traced above gives -150, which qualifies.
                if (i == 0 && paddingLeft < 27) {
                    hour.hideHour();
                }

                rightColumn.addView(hour);
            }
        }
    }

    /**
     * Plays the click sound on the WebView and opens the program's screen through AppIntents; does
     * nothing once the fragment is detached.
     */
    private void openProgram(final Activity act, final ProgramLite program) {
        if (isAdded()) {
            webView.playSoundEffect(SoundEffectConstants.CLICK);
            startActivity(AppIntents.INSTANCE.programLiteIntent(act, program));
        }
    }


    @SuppressLint("AddJavascriptInterface")
    private void loadGuide() {
        // clear all columns and keep only loader
        leftColumn.removeViews(1, leftColumn.getChildCount() - 1);
        rightColumn.removeViews(1, rightColumn.getChildCount() - 1);
        // The loaders are shown again because addChannelLogos, addHourHeaders or onPageError may
        // have hidden them.
        leftColumn.getChildAt(0).setVisibility(View.VISIBLE);
        rightColumn.getChildAt(0).setVisibility(View.VISIBLE);

        reloadView.hide();
        leftColumn.setGravity(Gravity.CENTER);
        rightColumn.setGravity(Gravity.CENTER);
        progressBar.setVisibility(View.VISIBLE);

        // The blank load clears the old guide first; onPageFinished skips about:blank, so it does
        // not trigger moveToNow.
        webView.loadUrl("about:blank");

        // Added before the guide URL is loaded, so the new page can reach the bridge under the
        // name Android.
        webView.addJavascriptInterface(jsBridge, "Android");
        String tvguideElleria = "";
        // The account's tvguideElleria setting is read only for a negative selectedIndex;
        // otherwise an empty string is passed to getTvGuideUrl.
        if (selectedIndex < 0) {
             tvguideElleria = BaseAccountManager.getInstance().getSetting(getAppContext(), "tvguideElleria");
        }
        webView.loadUrl(RequestHelper.getTvGuideUrl(getAppContext(), selectedIndex, tvguideElleria, timestamp));

    }

    /**
     * timestamp is in seconds, matching the default computed in onCreate. packageId is the
     * package shown (negative: the account's channels, as selectedIndex).
     */
    public static Fragment newInstance(final long timestamp, final int packageId) {
        final Fragment fragment = new ProgramGridHtmlFragment();
        final Bundle args = new Bundle();
        // These keys match the ones onCreate reads back.
        args.putLong("extra_timestamp", timestamp);
        args.putInt("extra_package_id", packageId);
        fragment.setArguments(args);

        return fragment;
    }

    private void onPageError(final String failingUrl, final int errorCode) {

        // Errors for any other URL, such as a resource inside the page, are ignored; only the page
        // currently loaded matters.
        if (webView.getUrl().equals(failingUrl)) {
            // HTTP statuses from 400 up and the negative WebViewClient ERROR_* codes show the
            // reload view.
            if (errorCode >= 400 || errorCode < 0) {
                // remove loader
                leftColumn.getChildAt(0).setVisibility(View.GONE);
                rightColumn.getChildAt(0).setVisibility(View.GONE);
                // The WebView is hidden and blanked so the reload view takes its place; tapping
                // reload runs loadGuide again with the same timestamp and index.
                webView.setVisibility(View.GONE);
                webView.loadUrl("about:blank");

                reloadView.show();
                reloadView.setOnReloadClick(this::loadGuide);
            }
        }
    }

    /**
     * Entry point for program taps from the bridge; like the other bridge targets, it moves to the
     * UI thread.
     */
    public void showProgram2(ProgramLite programLite) {

        if (isAdded()) {
            final Activity act = requireActivity();
            act.runOnUiThread(() -> openProgram(act, programLite));
        }
    }

    /**
     * Stores both values and reloads at most once, and only when one of them differs, e.g. the
     * same timestamp with a new index reloads once, while identical values do nothing. When a
     * value changes, the views must already exist, because loadGuide uses them.
     */
    public void updateGuide(final long timestamp, final int selectedIndex) {
        boolean needReload = false;
        if (this.timestamp != timestamp) {
            this.timestamp = timestamp;
            needReload = true;
        }
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            needReload = true;
        }
        if (needReload) {
            loadGuide();
        }
    }

    // Keeps the channel column, the hour header and the grid scrolled together
    @Override
    public void onScrollChanged(View view, int x, int y, int oldX, int oldY) {

        // Positions are copied, not offset: dragging the grid to x=120, y=300 sets the channel
        // column to y=300 and the hour header to x=120, while the column and header each drive
        // only their own axis of the grid.
        if (view == verticalScroll) {
            webView.setScrollY(y);
        } else if (view == webView) {
            verticalScroll.setScrollY(y);
            horizontalScroll.setScrollX(x);
        } else if (view == horizontalScroll) {
            webView.setScrollX(x);
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here because onCreateView has already set the views.
        verticalScroll.setScrollViewListener(this);
        webView.setScrollViewListener(this);
        horizontalScroll.setScrollViewListener(this);

        nowButton.setOnClickListener(this);
        primeButton.setOnClickListener(this);

        // The bridge must exist before the loadGuide call at the end registers it.
        jsBridge = new JsBridge();

        WebSettings webSettings = webView.getSettings();
        // JavaScript is required both for the page to call JsBridge and for runJavascript; DOM
        // storage and the app cache in the cache directory let the page keep data between loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCachePath(getAppContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Compatibility mode lets some HTTP content load inside an HTTPS page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url ) {
                // Blank loads from loadGuide and onPageError are skipped; a real guide page hides
                // the progress bar, scrolls to now and marks the now button active.
                if (!url.equals("about:blank")) {
                    progressBar.setVisibility(View.GONE);
                    runJavascript("javascript:moveToNow(true);");
                    nowButton.setActivated(true);
                    primeButton.setActivated(false);
                }
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                // Runs for every start, including about:blank, so the bar also shows during the
                // blanking load.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode,
                                        final String description, final String failingUrl) {
                // Legacy callback with an integer code and the failing URL; all three error
                // callbacks lead to onPageError.
                onPageError(failingUrl, errorCode);
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host,
                                                  final String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedHttpError(final WebView view, final WebResourceRequest request,
                                            final WebResourceResponse errorResponse) {
                // HTTP statuses such as 404 reach onPageError as positive codes at or above its
                // 400 threshold.
                onPageError(request.getUrl().toString(), errorResponse.getStatusCode());
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                onPageError(request.getUrl().toString(), error.getErrorCode());
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // The WebView stays hidden below 20 percent progress, e.g. 15 hides it and 20
                // shows it; the progress bar follows every value.
                if (newProgress < 20) {
                    ViewUtils.hide(view);
                } else {
                    ViewUtils.show(view);
                }
                progressBar.setProgress(newProgress);
            }
        });

        // First load, using the timestamp and package read in onCreate.
        loadGuide();
    }

    @Override
    public void onClick(final View v) {
        // Now and prime work as a pair: the page is asked to scroll, then the tapped button is
        // activated and the other one cleared.
        if (v.getId() == R.id.now) {
            runJavascript("javascript:moveToNow(true);");
            nowButton.setActivated(true);
            primeButton.setActivated(false);

        } else if (v.getId() == R.id.prime) {
            runJavascript("javascript:moveToPrime(true);");
            primeButton.setActivated(true);
            nowButton.setActivated(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userAgent = CardConfigs.getThumbSize(getResources());
        logoStyle = CardConfigs.optionsFromDimen(getResources(), R.dimen.program_logo_animation_thumb_size);

        // getArguments must be non-null, as newInstance ensures; a missing timestamp defaults to
        // the current time in seconds, and a missing package id keeps -1.
        timestamp = getArguments().getLong("extra_timestamp", System.currentTimeMillis() / 1000);
        selectedIndex = getArguments().getInt("extra_package_id", selectedIndex);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_program_grid_html, container, false);

        leftColumn = layout.findViewById(R.id.left_column);
        rightColumn = layout.findViewById(R.id.right_column);
        // The columns' parents are cast to the observable scroll views, so the layout must nest
        // left_column in an ObservableScrollView and right_column in an
        // ObservableHorizontalScrollView.
        verticalScroll = (ObservableScrollView) leftColumn.getParent();
        horizontalScroll = (ObservableHorizontalScrollView) rightColumn.getParent();
        webView = layout.findViewById(R.id.web_view);
        nowButton = layout.findViewById(R.id.now);
        primeButton = layout.findViewById(R.id.prime);
        progressBar = layout.findViewById(R.id.progress);
        reloadView = layout.findViewById(R.id.reload);

        return layout;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed along with the view hierarchy, and the field is cleared so the
        // dead instance is not used when the views are created again.
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the page's clearSelect on every resume, including a return from the program screen
        // that openProgram starts.
        runJavascript("javascript:clearSelect();");
    }

}
