// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// A POST to an ad network's server, which is not reached: nothing is sent.
package com.taltator.addapptr.http;

public class PostRequest {

    public interface RequestListener {
        void onRequestFailed(int statusCode);

        void onRequestSuccessful(String response);
    }

    public PostRequest(String url, String body, RequestListener listener, String user, String password) {
    }
}
