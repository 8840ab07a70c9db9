/*
 * Shows an HTML ad full screen in a WebView with a close button, using markup passed as an intent
 * extra, and reports back to the app only through two broadcasts. onCreate reads the markup, and
 * onStart discards any earlier WebView and builds a new frame and WebView each time the activity
 * becomes visible. Link clicks, the back key and the close button all go through finishActivity,
 * which only stops and detaches the WebView, broadcasts the finish action and finishes. The
 * WebView itself is destroyed by destroyWebView, which both onStart and onDestroy call.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.Utils;

/**
 * Rubicon fullscreen activity.
 */
public class RubiconFullscreenActivity extends Activity {

    /**
     * Broadcast before the browser intent is started, so it is sent even when no app can open the
     * link.
     */
    public static final String AdClicked = "RUBICON_AD_CLICKED";
    /**
     * Broadcast by finishActivity on every call, just before finish().
     */
    public static final String ActivityFinish = "RUBICON_ACTIVITY_FINISH";
    /**
     * Side length in dp, converted to pixels in onStart for both width and height.
     */
    private static final int CLOSE_BUTTON_SIZE = 44;
    public static final String INTENT_HTML = "Intent_HTML";

    private WebView webView;
    private FrameLayout adFrame;
    /**
     * Shared by all four error callbacks so only the first error of any kind is logged; it is
     * never reset, even when onStart builds a new WebView.
     */
    private boolean failed;
    private String htmlString;

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL with no authority part, such as one with the about or javascript scheme,
                // has a null host; returning false lets the WebView handle it itself.
                if (Uri.parse(url).getHost() != null) {
                    // We have a valid url
                    Intent intent = new Intent();
                    intent.setAction(AdClicked);
                    sendBroadcast(intent);
                    // This should fire up a web-browser
                    Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                    intentUrl.setData(Uri.parse(url));
                    // If no app handles ACTION_VIEW, the URL is logged and the activity still
                    // finishes below.
                    try {
                        startActivity(intentUrl);
                    } catch (ActivityNotFoundException e) {
                        if (Logger.isLoggable(Log.ERROR)) {
                            Logger.e(RubiconFullscreenActivity.this, "No activity found to open url: " + url);
                        }
                    }
                    // Returning true stops the WebView from loading the link in the ad.
                    finishActivity();
                    return true;
                }
                // Nothing to do here
                return false;
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors are only logged; the page is neither closed nor reloaded.
                if (!failed) {
                    failed = true;
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.e(RubiconFullscreenActivity.this, "WebView has encountered an error: " + description);
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!failed) {
                    failed = true;
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.e(RubiconFullscreenActivity.this, "WebView has encountered an error: " + error.getDescription());
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!failed) {
                    failed = true;
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.e(RubiconFullscreenActivity.this, "WebView has encountered an error: " + errorResponse.toString());
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the resource with the bad certificate instead of proceeding;
                // super is not called.
                handler.cancel();
                if (!failed) {
                    failed = true;
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.e(RubiconFullscreenActivity.this, "WebView has encountered an SSL error: " + error.toString());
                    }
                }
            }
        };
    }

    private void finishActivity() {
        // Needs the WebView that onStart created, since webView is dereferenced with no null
        // check; loading is stopped only while it is still attached.
        ViewGroup view = (ViewGroup) webView.getParent();
        if (view != null) {
            webView.stopLoading();
            view.removeView(webView);
        }

        Intent intent = new Intent();
        intent.setAction(ActivityFinish);
        sendBroadcast(intent);
        finish();
    }

    private void show() {
        setContentView(adFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing when webView is already null, so onStart and onDestroy may both call it;
     * nulling the field makes a second call a no-op.
     */
    private void destroyWebView() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity finishes being destroyed.
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the finish broadcast is sent.
        finishActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any content is set; setContentView only runs later, in onStart.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();

        // Null when the extra is absent and passed as-is to loadDataWithBaseURL.
        htmlString = intent.getStringExtra(INTENT_HTML);
    }

    @SuppressLint({"RtlHardcoded", "SetJavaScriptEnabled"})
    @Override
    protected void onStart() {
        super.onStart();

        // On a repeated onStart, such as returning after onStop, the old WebView is detached from
        // the old frame and destroyed, so the ad is reloaded from the stored HTML.
        destroyWebView();
        adFrame = new FrameLayout(this);

        webView = new WebView(getApplicationContext());
        webView.setWebViewClient(createWebViewClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the page load some HTTP content; the setting only exists from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // No base URL is given, so relative links in the HTML do not resolve. The HTML is loaded
        // as-is, so characters such as '#' and '%' are kept as content.
        webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);

        // Close button (x in top-right corner) setup
        ImageView closeImage = new ImageView(this);
        closeImage.setImageDrawable(new CloseDrawable());
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });


        // The WebView is added first so the close button added after it is drawn on top.
        adFrame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Close button
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(Utils.convertDpToPixel(this, CLOSE_BUTTON_SIZE), Utils.convertDpToPixel(this, CLOSE_BUTTON_SIZE));
        // Uses RIGHT rather than END, hence the RtlHardcoded suppression, so the button stays
        // top-right in any layout direction.
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        adFrame.addView(closeImage, closeParams);
        // Replaces the content set by any earlier onStart with the new frame.
        show();
    }
}
