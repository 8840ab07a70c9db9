package com.lorveria.geodata.model;

import android.location.Location;

import com.lorveria.SPTTimePeriod;

/**
 * A stay of the user at a place (its position, arrival and departure times in milliseconds, 0 when
 * unknown); the visits are told apart by the kind of place. The SDK groups them in SPTVisitGroup.
 */
public class SPTVisit {

    /** The kind of place that a visit (or a place that the app gives) is. */
    public enum SPTVisitFilter {
        Home,
        Work
    }

    private double latitude;
    private double longitude;
    private long arrival;
    private long departure;

    public SPTVisit(double latitude, double longitude, long arrival, long departure) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.arrival = arrival;
        this.departure = departure;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getArrival() {
        return arrival;
    }

    public long getDeparture() {
        return departure;
    }

    public Location getLocation() {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Whether the stay is of this kind, on the SDK's time periods (SPTTimePeriod): a home visit
     * takes in a night (it ends on another day than it starts, or lies within 22h-6h); a work visit
     * is a day's stay within 8h-18h, Monday to Friday. A visit with no time is of no kind.
     */
    public boolean isFilteredVisit(SPTVisitFilter filter) {
        SPTTimePeriod period = SPTTimePeriod.newFrom(arrival, departure);
        if (period == null) {
            return false;
        }
        if (filter == SPTVisitFilter.Home) {
            return !period.happensOnSameDay() || period.startsAndEndsInHourRange(22, 6);
        }
        return period.happensOnSameDay() && period.startsAndEndsInHourRange(8, 18)
                && period.inWeekDayRange(2, 6);
    }

    /** The geo consents in force when the visit was recorded (SPTProximityManager sets them). */
    private boolean consentGeoData;
    private boolean consentGeoMedia;

    public boolean getConsentGeoData() {
        return consentGeoData;
    }

    public void setConsentGeoData(boolean consentGeoData) {
        this.consentGeoData = consentGeoData;
    }

    public boolean getConsentGeoMedia() {
        return consentGeoMedia;
    }

    public void setConsentGeoMedia(boolean consentGeoMedia) {
        this.consentGeoMedia = consentGeoMedia;
    }
}
