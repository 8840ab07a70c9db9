// Stand-in for the TQAdListener audio-recognition SDK (com.garvatia.TQAdListener), which no registry serves: what the engine tells the app.
package com.garvatia.TQAdListener;

public interface TQAdListenerDelegate {
    void didStartListening();

    void didStopListening();

    void didUpdateDatabase();

    void didDetectAd(TQTrigger trigger);

    void didFailWithError(TQInfo info);
}
