/*
 * Shows the consent page in a WebView and forwards the page's button presses back to
 * CmpPageManager. onCreate fires the display event and registers a JavaScript bridge named
 * "mobileInterface". Each bridge method calls handleAction, fires the close event and finishes the
 * activity. onResume reads the config from CmpPageManager and loads the page HTML with the page
 * URL as its base. The WebView stays hidden until loading finishes; in settings mode the page's
 * setupSettings function is called first. The back button closes the screen only in settings mode;
 * otherwise a toast asks the user to choose.
 */
package com.lorveria.cmp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.lorveria.R;
import com.lorveria.cmp.model.SPTCmpServerConfig;

public class CmpWebViewActivity extends Activity {
    private WebView webView;
    /**
     * Used as the base URL, so relative links and scripts in consentPageContent resolve against
     * it.
     */
    private String consentPageUrl;
    private String consentPageContent;
    /**
     * Stays false until readConfig copies it from CmpPageManager in onResume, so a back press
     * before then shows the toast.
     */
    private boolean settingsMode = false;

    /**
     * Returns false when no config has been handed to CmpPageManager; onResume then loads nothing.
     */
    private boolean readConfig() {
        SPTCmpServerConfig cmpConfig = CmpPageManager.getInstance().getCmpConfig();
        if (cmpConfig == null) {
            return false;
        }
        this.consentPageUrl = cmpConfig.getConsentPageUrl();
        this.consentPageContent = cmpConfig.getConsentPageContent();
        this.settingsMode = CmpPageManager.getInstance().isSettingsMode();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Outside settings mode the user can leave only through one of the page's buttons.
        if(settingsMode) {
            super.onBackPressed();
            // In settings mode notifyClosed always fires onCMPSettingsClose.
            notifyClosed();
            finish();
        }
        else {
            Toast.makeText(this, R.string.make_a_choice, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmp_webview);
        // Runs before any config is read, so the display event fires even if onResume later finds
        // no config.
        notifyOpened();

        webView = findViewById(R.id.cmp_webview);
        // Hidden until onPageFinished so that a half-loaded page is never shown.
        webView.setVisibility(View.INVISIBLE);

        // The debugging switch exists only from API 19 and is turned on only for debuggable
        // builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings settings = webView.getSettings();
        // JavaScript is needed both for the page to reach the bridge and for the
        // javascript:setupSettings call in loadPage.
        settings.setJavaScriptEnabled(true);

        // The page calls these methods as mobileInterface.onAccept(...) and so on. Each one ends
        // the activity after reporting the action.
        webView.addJavascriptInterface(
               new Object()
               {
                   @SuppressWarnings("unused")
                   @JavascriptInterface
                   public void onCancel()
                   {
                       // Cancel passes no data because handleAction does not forward anything for
                       // cancel.
                       CmpPageManager.getInstance().handleAction(CmpWebViewActivity.this, ButtonEventType.cancel, null, null, null);
                       notifyClosed();
                       finish();
                   }

                   @SuppressWarnings("unused")
                   @JavascriptInterface
                   public void onSave(String consentList, String consentGeneralData, String dataMedia)
                   {
                       // handleAction runs first so that isOpen is already false when notifyClosed
                       // checks it. In non-settings mode this means onCMPCompletion(true, null)
                       // fires.
                       CmpPageManager.getInstance().handleAction(CmpWebViewActivity.this, ButtonEventType.save, consentList, consentGeneralData, dataMedia);
                       notifyClosed();
                       finish();
                   }

                   @SuppressWarnings("unused")
                   @JavascriptInterface
                   public void onAccept(String consentList, String consentGeneralData, String dataMedia)
                   {
                       CmpPageManager.getInstance().handleAction(CmpWebViewActivity.this, ButtonEventType.accept, consentList, consentGeneralData, dataMedia);
                       notifyClosed();
                       finish();
                   }

                   @SuppressWarnings("unused")
                   @JavascriptInterface
                   public void onRefuse(String consentList, String consentGeneralData, String dataMedia)
                   {
                       CmpPageManager.getInstance().handleAction(CmpWebViewActivity.this, ButtonEventType.refuse, consentList, consentGeneralData, dataMedia);
                       notifyClosed();
                       finish();
                   }
               }, "mobileInterface");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the page is reloaded each time.
        if(!readConfig()) {
            return;
        }
        if(loadPage()) {
            // loadPage always returns true, so the screen is marked open as soon as a load has
            // started.
            CmpPageManager.getInstance().setOpen(true);
        }
    }

    private void notifyClosed() {
        CmpPageManager cmpManager = CmpPageManager.getInstance();
        if (cmpManager.getEventsHandler() != null) {
            // Settings mode always reports a settings close. Otherwise completion fires only when
            // isOpen is already false, which is the case after handleAction; a back press cannot
            // reach this branch outside settings mode.
            if (cmpManager.isSettingsMode()) {
                cmpManager.getEventsHandler().onCMPSettingsClose();
            } else if (!cmpManager.isOpen()){
                cmpManager.getEventsHandler().onCMPCompletion(true, null);
            }
        }
        // Cleared on every path, so the next notifyOpened fires a display event again.
        cmpManager.setOpen(false);
    }

    private void notifyOpened() {
        CmpPageManager cmpManager = CmpPageManager.getInstance();
        // If the activity is recreated while the screen is open, isOpen is still true, so no
        // second display event fires.
        if (!cmpManager.isOpen() && cmpManager.getEventsHandler() != null) {
            if (cmpManager.isSettingsMode()) {
                cmpManager.getEventsHandler().onCMPSettingsDisplay();
            } else {
                cmpManager.getEventsHandler().onCMPDisplay();
            }
        }
        cmpManager.setOpen(true);
    }

    private boolean loadPage() {
        // A null MIME type makes the WebView treat the content as text/html. The null history URL
        // leaves the history entry to the WebView.
        webView.loadDataWithBaseURL(this.consentPageUrl, this.consentPageContent, null, null, null);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                if (settingsMode) {
                    // The language text is placed between the parentheses unquoted, so the page
                    // receives it as a JavaScript expression; a stored value of 'fr', quotes
                    // included, arrives as a string.
                    webView.loadUrl("javascript:setupSettings(" + CmpPageManager.getInstance().getCmpLanguage() + ")");
                }
                webView.setVisibility(View.VISIBLE);
            }
        });
        return true;
    }

    @Keep
    public enum ButtonEventType {
        save, accept, refuse, cancel;

        /**
         * refuse maps to "deny" and cancel falls to the default "". This text is what
         * CmpActionCallback receives as eventType.
         */
        public String stringRepresentation() {
            switch (this) {
                case save:
                    return "save";
                case accept:
                    return "accept";
                case refuse:
                    return "deny";
                default:
                    return "";
            }
        }
    }
}
