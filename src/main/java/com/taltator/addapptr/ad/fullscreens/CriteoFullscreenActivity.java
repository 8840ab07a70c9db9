/*
 * Shows an HTML ad full screen in a WebView with a close button, using markup and a base URL
 * passed as intent extras, and reports back to the app only through two broadcasts. onCreate reads
 * the extras, and onStart builds a new frame and WebView each time the activity becomes visible
 * and sets them as the content. The WebViewClient hands any link that has a host to an external
 * viewer. Link clicks, the back key and the close button all end in finishActivity, which tears
 * down the WebView, broadcasts the finish action and finishes.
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
 * Criteo fullscreen activity.
 */
public class CriteoFullscreenActivity extends Activity {

    /**
     * Broadcast before the browser intent is started, so it is sent even when no app can open the
     * link.
     */
    public static final String AdClicked = "CRITEO_AD_CLICKED";
    /**
     * Broadcast by finishActivity on every call, just before finish().
     */
    public static final String ActivityFinish = "CRITEO_ACTIVITY_FINISH";
    /**
     * Side length in dp, converted to pixels in onStart for both width and height.
     */
    private static final int CLOSE_BUTTON_SIZE = 44;
    public static final String INTENT_HTML = "Intent_HTML";
    public static final String INTENT_BASE_URL = "Intent_base_URL";

    private WebView webView;
    private FrameLayout adFrame;
    /**
     * Shared by all four error callbacks so only the first error of any kind is logged; it is
     * never reset, even when onStart builds a new WebView.
     */
    private boolean failed;
    private String htmlString;
    private String baseUrl;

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
                    // If no app handles ACTION_VIEW, the error is only logged and the activity
                    // still finishes below.
                    try {
                        startActivity(intentUrl);
                    } catch (ActivityNotFoundException e) {
                        if (Logger.isLoggable(Log.ERROR)) {
                            Logger.e(CriteoFullscreenActivity.this, "No activity found to open the ad link.", e);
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
                        Logger.e(CriteoFullscreenActivity.this, "WebView has encountered an error: " + description);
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
                        Logger.e(CriteoFullscreenActivity.this, "WebView has encountered an error: " + error.getDescription());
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
                        Logger.e(CriteoFullscreenActivity.this, "WebView has encountered an error: " + errorResponse.toString());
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
                        Logger.e(CriteoFullscreenActivity.this, "WebView has encountered an SSL error: " + error.toString());
                    }
                }
            }
        };
    }

    private void finishActivity() {
        // webView is null after an earlier finishActivity call, for example a second tap on close,
        // so every step on it is guarded.
        ViewGroup view = webView != null ? (ViewGroup) webView.getParent() : null;
        if (view != null) {
            view.removeView(webView);
        }

        if (webView != null){
            // Any exception from teardown is logged so the broadcast and finish() still run.
            try {
                webView.stopLoading();
                webView.destroy();
            } catch (Exception e) {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.e(this, "Exception when destroying WebView.", e);
                }
            }
            // Nulling makes a later call skip teardown; the finish broadcast is still sent on
            // every call.
            webView = null;
        }

        Intent intent = new Intent();
        intent.setAction(ActivityFinish);
        sendBroadcast(intent);
        finish();
    }

    private void show() {
        // adFrame must already exist, so this is only called at the end of onStart.
        setContentView(adFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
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

        // Either extra is null when absent and is passed as-is to loadDataWithBaseURL.
        baseUrl = intent.getStringExtra(INTENT_BASE_URL);
        htmlString = intent.getStringExtra(INTENT_HTML);
    }

    @SuppressLint({"RtlHardcoded", "SetJavaScriptEnabled"})
    @Override
    protected void onStart() {
        super.onStart();

        // On a repeated onStart, such as returning after onStop, the old WebView is removed and
        // destroyed, so the ad is reloaded from the stored HTML; adFrame is non-null here because
        // a live WebView means onStart already ran.
        if (webView != null) {
            adFrame.removeView(webView);
            webView.destroy();
        }
        adFrame = new FrameLayout(this);

        webView = new WebView(getApplicationContext());
        webView.setWebViewClient(createWebViewClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP content; the setting only exists from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // The base URL is used to resolve relative links in the HTML and sets its origin.
        webView.loadDataWithBaseURL(baseUrl, htmlString, "text/html", "UTF-8", null);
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
