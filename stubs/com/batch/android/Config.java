// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): its configuration,
// made with the app's API key.
package com.batch.android;

public final class Config {


    public Config(String apiKey) {
    }
}
