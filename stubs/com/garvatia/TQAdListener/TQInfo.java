// Stand-in for the TQAdListener audio-recognition SDK (com.garvatia.TQAdListener), which no registry serves: a result (code and message;
// for a server answer, the message is its body).
package com.garvatia.TQAdListener;

public class TQInfo {

    public final TQCode code;
    public final String message;

    public TQInfo(TQCode code, String message) {
        this.code = code;
        this.message = message;
    }
}
