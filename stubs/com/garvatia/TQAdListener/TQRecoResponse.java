// Stand-in for the TQAdListener audio-recognition SDK (com.garvatia.TQAdListener), which no registry serves: a recognition (a: status, 0 or
// more for a match; b: the matched item; c: when, in seconds; d: the offset in the signal).
package com.garvatia.TQAdListener;

public class TQRecoResponse {

    public final int a;
    public final String b;
    public final long c;
    public final float d;

    public TQRecoResponse(int status) {
        this(status, "", 0f);
    }

    public TQRecoResponse(String id, float offset) {
        this(0, id, offset);
    }

    private TQRecoResponse(int status, String id, float offset) {
        a = status;
        b = id;
        c = System.currentTimeMillis() / 1000L;
        d = offset;
    }
}
