// Stand-in for the TQAdListener audio-recognition SDK (com.garvatia.TQAdListener), which no registry serves. The descriptor database is
// downloaded from the SDK's server, which is not reached: a sync gets no contents, a folder holds none.
package com.garvatia.TQAdListener;

import java.util.ArrayList;
import java.util.List;

final class TQAMDBmanager {

    private TQAMDBmanager() {
    }

    static TQInfo a(String folder, String apiKey, String apiSecret) {
        return new TQInfo(TQCode.DBM_NO_CONTENTS, "No descriptor could be downloaded.");
    }

    static List<String> a(String folder) {
        return new ArrayList<>();
    }
}
