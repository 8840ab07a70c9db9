package com.smartadserver.android.library.network;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.l14;
import unnamed.n14;
import unnamed.v14;

/**
 * Reads and writes cookies through the WebView CookieManager.
 */
public class SASWebviewCookieJar implements n14 {

  public static SASWebviewCookieJar sharedInstance;

  static {
    sharedInstance = new SASWebviewCookieJar();
  }

  public CookieManager cookieManager = null;

  @Override
  public List<l14> a(v14 requestUrl) {
    String url = requestUrl.e;
    // getInstance can throw. A failure leaves the field null, and the next call tries again.
    if (cookieManager == null) {
      try {
        cookieManager = CookieManager.getInstance();
      } catch (Exception e) { /* ignored, cookieManager stays null */ }
    }

    String cookie = cookieManager != null ? cookieManager.getCookie(url) : null;

    if (cookie != null && !cookie.isEmpty()) {
      // getCookie returns all pairs in one string. For example, "a=1; b=2" splits into "a=1" and "
      // b=2", keeping the leading space.
      String[] cookieHeaders = cookie.split(";");
      List<l14> cookies = new ArrayList<>(cookieHeaders.length);
      for (String header : cookieHeaders) {
        cookies.add(l14.n.a(requestUrl, header));
      }
      return cookies;
    } else {
      // Returns an empty list, never null, when there is no manager or no cookie.
      return Collections.emptyList();
    }
  }

  @Override
  public void a(v14 url, List<l14> cookies) {
    String urlString = url.e; // resembles "http://foo.bar/..."
    if (cookieManager == null) {
      try {
        cookieManager = CookieManager.getInstance();
      } catch (Exception e) {/* ignored, cookieManager stays null */}
    }

    if (cookieManager != null) {
      for (l14 cookie : cookies) {
        cookieManager.setCookie(urlString, cookie.toString());
      }
    }
  }
}
