// Stand-in for the TQAdListener audio-recognition SDK (com.garvatia.TQAdListener), which no registry serves: its result codes.
package com.garvatia.TQAdListener;

public enum TQCode {
    NO_ERROR,
    NETWORK_ERROR,
    RECO_ENGINE_ALREADY_INITIALIZED,
    RECO_ENGINE_INIT_FAIL,
    RECO_ENGINE_ERROR,
    RECO_ENGINE_UNINITIALIZED,
    RECO_ENGINE_START_LISTENING_FAIL,
    RECO_ENGINE_STOP_LISTENING_FAIL,
    DBM_FILESYSTEM_ERROR1,
    DBM_NO_CONTENTS,
    DBM_NO_DB_FILE
}
