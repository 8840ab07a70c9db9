// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The SDK's GET to its own statistics servers, which are not reached: nothing is sent.
package com.taltator.addapptr.http;

import java.util.Map;

public class GetRequest {

    public interface Listener {
        void onFailure(String url);
    }

    public GetRequest(String url, Map<String, String> parameters, Listener listener) {
    }
}
