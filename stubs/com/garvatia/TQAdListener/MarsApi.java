// Stand-in for the TQAdListener audio-recognition SDK (com.garvatia.TQAdListener), which no registry serves. Its trigger and statistics
// server is not reached: every call answers NETWORK_ERROR.
package com.garvatia.TQAdListener;

final class MarsApi {

    private MarsApi() {
    }

    static TQInfo apiGET(String apiKey, String apiSecret, String url) {
        return new TQInfo(TQCode.NETWORK_ERROR, "Not reached: " + url);
    }

    static TQInfo apiPOST(String apiKey, String apiSecret, String url, String body) {
        return new TQInfo(TQCode.NETWORK_ERROR, "Not reached: " + url);
    }
}
