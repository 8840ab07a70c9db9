/*
 * Links a WebView and Java in both directions. Page script calls exec on the object registered as
 * NativeInterface, and exec forwards to a BridgeHandler; evaluateScript and sendEvent push script
 * back through a ScriptEvaluator given the same interface name.
 */
package unnamed;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebViewBridge {
  protected WebView webView = null;
  private BridgeHandler bridge;
  private ScriptEvaluator nativeBridge;

  public WebViewBridge(WebView webView) {
    this.webView = webView;
    this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    // This name and the one passed to ScriptEvaluator below must match.
    this.webView.addJavascriptInterface(this, "NativeInterface");
    bridge = new BridgeHandler(this);
    nativeBridge = new ScriptEvaluator(this.webView, "NativeInterface");
  }

  public BridgeHandler getBridge() {
    return bridge;
  }

  public Object invokeBridge(String method, Object parameters) {
    return bridge.call(method, parameters);
  }

  public void evaluateScript(String code) {
    nativeBridge.evaluate(code);
  }

  public void sendEvent(WebEvent event, String data) {
    nativeBridge.send(event, data);
  }

  // Métodos a serem implementados nas subclasses.
  public Object fallbackCall(String method, Object parameters) {
    // This base version always returns null; subclasses override it.
    return null;
  }

  /**
   * WebView calls this from page script off the UI thread, and all four strings go unchanged to
   * the BridgeHandler.
   */
  @JavascriptInterface
  public void exec(final String method, final String reqId, final String className, final String psData) {
    bridge.exec(method, reqId, className, psData);
  }
}
