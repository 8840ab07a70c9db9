// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): its configuration,
// the app's API key.
package com.batch.android;

public final class Config {


    public Config(String apiKey) {
    }
}
