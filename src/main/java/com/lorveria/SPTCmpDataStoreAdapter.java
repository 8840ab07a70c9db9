/*
 * Forwards the CMP subject check and the Single Spot consent updates to the wrapped SPTDataStore.
 */
package com.lorveria;

import java.util.Date;

// Adapts SPTDataStore to the SPTCMPDataStore interface
public class SPTCmpDataStoreAdapter implements SPTCMPDataStore {
    public SPTDataStore dataStore;

    public SPTCmpDataStoreAdapter(SPTDataStore dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public Boolean isCmp() {
        return dataStore.isCmp();
    }

    @Override
    public void setSptConsent(Boolean sptConsent) {
        // Each update is stamped with the time of this call.
        dataStore.setSinglespotConsent(sptConsent, new Date());
    }
}
