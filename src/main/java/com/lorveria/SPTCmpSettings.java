/*
 * Holds the CMP configuration: the GDPR subject decision, the consent tool URL, the consent string
 * and the two geolocation consent statuses, all reachable through public fields or plain getters
 * and setters.
 */
package com.lorveria;

import java.io.Serializable;

/**
 * Default Java serialization writes all five fields, so any non-null object held in them must
 * itself be serializable.
 */
public class SPTCmpSettings implements Serializable {
    // Subject to GDPR decision
    public SPTCmpSubjectToGdpr subjectToGdpr;
    // Consent tool url
    public String consentToolUrl;
    // Consent string used to fetch consented vendors
    public String consentString;
    // Geo Location auth status for geomedia ads
    public SPTCmpConsentGeoMedia consentGeoMedia;
    // Geo Location auth status for Single Spot
    public SPTCmpConsentGeoData consentGeoData;

    /**
     * Every argument is stored as given, without checks, so any of them may be null.
     */
    public SPTCmpSettings(SPTCmpSubjectToGdpr subjectToGdpr, String consentToolUrl, String consentString,
                          SPTCmpConsentGeoMedia consentGeoMedia, SPTCmpConsentGeoData consentGeoData) {
        this.subjectToGdpr = subjectToGdpr;

        this.consentToolUrl = consentToolUrl;
        this.consentString = consentString;
        this.consentGeoMedia = consentGeoMedia;
        this.consentGeoData = consentGeoData;
    }

    /**
     * The accessors only read or assign a field, and since the fields are public, callers can also
     * change them directly.
     */
    public SPTCmpConsentGeoData getConsentGeoData() {
        return this.consentGeoData;
    }

    public SPTCmpConsentGeoMedia getConsentGeoMedia() {
        return this.consentGeoMedia;
    }

    public String getConsentString() {
        return consentString;
    }

    public String getConsentToolUrl() {
        return consentToolUrl;
    }

    public SPTCmpSubjectToGdpr getSubjectToGdpr() {
        return this.subjectToGdpr;
    }

    public void setConsentGeoData(SPTCmpConsentGeoData consentGeoData) {
        this.consentGeoData = consentGeoData;
    }

    public void setConsentGeoMedia(SPTCmpConsentGeoMedia consentGeoMedia) {
        this.consentGeoMedia = consentGeoMedia;
    }

    public void setConsentString(String consentString) {
        this.consentString = consentString;
    }

    public void setConsentToolUrl(String consentToolUrl) {
        this.consentToolUrl = consentToolUrl;
    }

    public void setSubjectToGdpr(SPTCmpSubjectToGdpr subjectToGdpr) {
        this.subjectToGdpr = subjectToGdpr;
    }

}
