/*
 * Hosts an HTML5 player page in a WebView and drives it from Java. The constructor turns on
 * JavaScript and sets an opaque background. load builds the page as a string, with inline options
 * and an external script taken from the cached asset, then shows it under a fixed base URL. start
 * gathers device, privacy and size parameters and calls a script function in that page. load must
 * run before start, since it sets the activity that start hands to AdvertisingInfoProvider;
 * transparency and layer type always switch together.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;

import org.json.JSONException;

public class ArnagePlayer extends WebViewBridge {
    /**
     * Full page markup built by load; loadUrl serves it only when asked for the fixed base URL.
     */
    private String html;
    private Listener listener;
    /**
     * Set by load and reused by start for AdvertisingInfoProvider and the hardware check, so start
     * depends on load having run.
     */
    private Activity activity;
    /**
     * Current background mode, so setTransparent can skip repeated calls; it starts false to match
     * the opaque background set below.
     */
    private boolean transparent;

    public ArnagePlayer(Context context) {
        super(new WebView(context));
        this.webView.clearFormData();
        WebSettings settings = this.webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        // Lets page media play without a tap on API 17 and above.
        setMediaGestureRequired(false);
        this.webView.requestFocus();
        this.webView.requestFocusFromTouch();
        this.transparent = false;
        // Opaque black ARGB background, consistent with transparent being false.
        this.webView.setBackgroundColor(-16777216);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void destroy() {
        this.webView.destroy();
    }

    /**
     * Events are dropped when no listener is set, and the listener's return value is ignored.
     */
    public void dispatchEvent(String type, Object object) {
        if (this.listener != null) {
            this.listener.onEvent(type, object);
        }

    }

    public Context getContext() {
        return this.webView != null ? this.webView.getContext() : null;
    }

    public WebView getWebView() {
        return this.webView;
    }

    /**
     * Checks in order: below API 17, a model matching the pattern counts as not accelerated; from
     * API 11 the WebView's own answer counts only if true; then a window attribute flag bit; then
     * a flag bit in the activity's declared info. A failed check falls through to the next one,
     * and false is the final default.
     */
    @SuppressLint("NewApi")
    public boolean isHardwareAccelerated(Activity activity) {
        int release = Build.VERSION.SDK_INT;
        if (release < 17 && Build.MODEL.matches("^GT-P51..$")) {
            return false;
        } else if (release >= 11) {
            try {
                if (this.webView.isHardwareAccelerated()) {
                    return true;
                }
            } catch (Throwable e) {
                e.getMessage();
            }
        }

        Window window = activity.getWindow();
        if (window != null && (window.getAttributes().flags & 16777216) != 0) {
            return true;
        }

        try {
            if ((activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).flags & 512) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * The extras become the page's arnageOptions; for example, with debug true the JSON carries
     * debug, trace/level 5, trace/type console and android/sdkInt, while without it only
     * android/sdkInt is sent.
     */
    public void load(Activity activity, Bundle options) throws IOException, JSONException {
        this.activity = activity;
        AdvertisingInfoProvider.getInstance(this.activity);
        Bundle extras = new Bundle();

        if (options.getBoolean("debug", false)) {
            extras.putBoolean("debug", true);
            extras.putInt("trace/level", 5);
            extras.putString("trace/type", "console");
        }

        extras.putInt("android/sdkInt", Build.VERSION.SDK_INT);
        // Each %% renders as a literal percent in the CSS; the first %s takes the options script
        // and the second the cached arnage.js URI.
        String head = String.format(
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\"><html><head>"
                        + "<title>Sticky Arnage</title>"
                        + "<meta name='viewport' content='width=device-width, height=device-height, initial-scale=1, minimum-scale=1, maximum-scale=1, user-scalable=no'>"
                        + "<meta http-equiv='Content-Type' content='text/html;charset=utf-8' />"
                        + "<meta http-equiv='Content-Security-Policy' content=\"default-src * android-webview-video-poster:; style-src 'self' 'unsafe-inline'; img-src * data: blob: android-webview-video-poster:; script-src * 'unsafe-inline' 'unsafe-eval'\">"
                        + "<script type='text/javascript'>%s;</script>"
                        + "<style type='text/css'>"
                        + "body, html { background:transparent; padding : 0px; margin : 0px; width : 100%%; height : 100%%; overflow:hidden; }"
                        + " body div, body video { -webkit-transform: translate3d(0,0,0); } "
                        + "</style>"
                        + "<script type='text/javascript' src='%s'></script></head>"
                        + "<body></body>"
                        + "</html>",
                new Object[]{String
                        .format("var arnageOptions = %s;", new Object[]{StreamUtils.bundleToJson(extras)}),
                        AdvertisingInfoProvider.getInstance(this.activity).getCachedAssetUri("arnage.js")});
        // html must be set before loadUrl, which reads it for the sentinel URL.
        this.html = head;
        this.loadUrl("file://arnage.stickyadstv.com");
    }

    public void loadUrl(String url) {
        // The sentinel URL shows the prepared html with that string as its base URL instead of
        // fetching anything; any other URL goes to the WebView directly.
        if ("file://arnage.stickyadstv.com".equals(url)) {
            this.webView.loadDataWithBaseURL(url, this.html, "text/html", "UTF-8", "");
        } else {
            this.webView.loadUrl(url);
        }

    }

    @SuppressLint("NewApi")
    public void setHardwareLayer(boolean enabled) {
        if (Build.VERSION.SDK_INT >= 11) {
            // In the WebView API, layer type 2 is hardware and 1 is software; below API 11 nothing
            // changes.
            this.webView.setLayerType(enabled ? 2 : 1, null);
        }

    }

    @SuppressLint("NewApi")
    public void setMediaGestureRequired(boolean value) {
        if (Build.VERSION.SDK_INT >= 17) {
            this.webView.getSettings().setMediaPlaybackRequiresUserGesture(value);
        }

    }

    public void setTransparent(boolean enabled) {
        // Acts only on a change, so because the field starts false, a first call with false leaves
        // the layer type untouched. Transparent mode pairs a zero, fully transparent background
        // with a software layer.
        if (this.transparent != enabled) {
            this.transparent = enabled;
            if (enabled) {
                this.setHardwareLayer(false);
                this.webView.setBackgroundColor(0);
            } else {
                this.setHardwareLayer(true);
                this.webView.setBackgroundColor(-16777216);
            }

        }
    }

    public void start(String url, Bundle options) throws JSONException {
        // Copies options so the entries added below do not alter the caller's bundle;
        // activityOwner is written back explicitly, with false as the default.
        Bundle inits = new Bundle(options);
        boolean activityOwner = options.getBoolean("activityOwner", false);
        inits.putBoolean("activityOwner", activityOwner);
        Bundle pb = new Bundle();
        pb.putString("focus", "true");
        pb.putString("percentViewable", "100");
        pb.putString("componentId", "arnage");
        pb.putString("supportsFlash", "false");
        pb.putString("supportsJavascript", "true");
        pb.putString("componentVersion", AdvertisingInfoProvider.getInstance(this.activity).getVersion());
        // Uses the WebView's current pixel size, for example 1280x720; before layout this is 0x0.
        pb.putString("playerSize", this.getWebView().getWidth() + "x" + this.getWebView().getHeight());
        if (options.containsKey("geoLocation")) {
            pb.putString("ltlg", options.getString("geoLocation"));
        }

        if (inits.getBoolean("useCCPA_USPAPI", false)) {
            // Reads the IAB US privacy string from default shared preferences; the value is null
            // when absent.
            pb.putString("_fw_us_privacy", PreferenceManager.getDefaultSharedPreferences(this.getContext().getApplicationContext()).getString("IABUSPrivacy_String", null));
        }

        String uuid = AdvertisingInfoProvider.getInstance(this.activity).getAdvertisingId();
        if (uuid != null) {
            pb.putBoolean("limitTracking", AdvertisingInfoProvider.getInstance(this.activity).isLimitAdTracking());
            pb.putString("deviceIfa", uuid);
        }

        // pb is attached here but still changed below, so the GDPR entries end up in inits through
        // the same shared bundle.
        inits.putBundle("parameters", pb);
        if (inits.getBoolean("useCMP", false)) {
            String consent = PreferenceManager.getDefaultSharedPreferences(this.getContext().getApplicationContext()).getString("IABConsent_ConsentString", null);
            String gdpr = PreferenceManager.getDefaultSharedPreferences(this.getContext().getApplicationContext()).getString("IABConsent_SubjectToGDPR", "0");
            // Sends the string true only when the stored flag is exactly "1"; a missing flag
            // defaults to "0" and gives false.
            pb.putString("gdpr", "" + "1".equals(gdpr));
            pb.putString("gdpr_consent", consent);
        }

        // Needs both html5 cacheable and the hardwareAccelerated option, whose default comes from
        // isHardwareAccelerated; when html5 is not cacheable the detection is skipped. Accelerated
        // means opaque with a hardware layer, otherwise transparent with a software layer.
        boolean accelerated = AdvertisingInfoProvider.getInstance(this.activity).isCacheable("html5") && options.getBoolean("hardwareAccelerated", this.isHardwareAccelerated(this.activity));
        if (accelerated) {
            this.setTransparent(false);
        } else {
            this.setTransparent(true);
        }

        // Calls startArnage in the page with the URL in single quotes, the init bundle as JSON and
        // the accelerated flag as a literal.
        this.evaluateScript(String.format("startArnage('%s',%s,%s);", new Object[]{url, StreamUtils.bundleToJson(inits), accelerated ? "true" : "false"}));
    }

    public interface Listener {
        /**
         * dispatchEvent discards the returned value.
         */
        Object onEvent(String type, Object data);
    }
}
