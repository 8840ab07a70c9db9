// Stand-in for the QuavoVia call-interception SDK, which no registry serves: its web screen, a plain
// WebView showing the HTML content it is given (WebAppActivity.content).
package com.quavovia.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebAppActivity extends Activity {

    /** The HTML to show, set before the activity starts. */
    public static String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
        setContentView(webView);
    }
}
