package com.lorveria;

/**
 * This class is used to pass information from the SDK to the CMP module
 */
public interface SPTCMPDataStore {

    /**
     * Returns true if the CMP module is declared as a tracked spot_id
     *
     * @return True if the CMP is enabled
     */
    Boolean isCmp();

    /**
     * Allows the CMP module to set the consent for the CMP spot_id
     *
     * @param isConsented true if the user granted consent, false otherwise
     */
    void setSptConsent(Boolean isConsented);
}
