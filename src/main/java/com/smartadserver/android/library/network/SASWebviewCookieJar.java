/*
 * Bridges OkHttp's cookie handling to the WebView cookie store, so HTTP requests and web views
 * share the same cookies. A single shared instance is created when the class loads. Both methods
 * obtain the CookieManager lazily and try again on each call while it is unavailable.
 */
package com.smartadserver.android.library.network;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SASWebviewCookieJar implements CookieJar {

  public static SASWebviewCookieJar sharedInstance;

  static {
    sharedInstance = new SASWebviewCookieJar();
  }

  public CookieManager cookieManager = null;

  @Override
  public List<Cookie> loadForRequest(HttpUrl requestUrl) {
    String url = requestUrl.toString();
    if (cookieManager == null) {
      try {
        cookieManager = CookieManager.getInstance();
      } catch (Exception e) { /* ignored, cookieManager stays null */ }
    }

    // Without a cookie manager the request proceeds with no cookies.
    String cookie = cookieManager != null ? cookieManager.getCookie(url) : null;

    if (cookie != null && !cookie.isEmpty()) {
      // The WebView returns cookies as one string such as "a=1; b=2", which splits into two
      // entries, each parsed against the request URL; entries that fail to parse are dropped.
      String[] cookieHeaders = cookie.split(";");
      List<Cookie> cookies = new ArrayList<>(cookieHeaders.length);
      for (String header : cookieHeaders) {
        Cookie parsed = Cookie.parse(requestUrl, header);
        if (parsed != null) {
          cookies.add(parsed);
        }
      }
      return cookies;
    } else {
      return Collections.emptyList();
    }
  }

  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    String urlString = url.toString(); // resembles "http://foo.bar/..."
    if (cookieManager == null) {
      try {
        cookieManager = CookieManager.getInstance();
      } catch (Exception e) {/* ignored, cookieManager stays null */}
    }

    if (cookieManager != null) {
      for (Cookie cookie : cookies) {
        // Each cookie is written in its header form under the response URL; nothing is stored
        // while the cookie manager is unavailable.
        cookieManager.setCookie(urlString, cookie.toString());
      }
    }
  }
}
