/*
 * Groups visits around a centroid. addVisit appends a visit and recomputes latitude and longitude
 * as the plain mean of all visit coordinates, and distanceFromVisit measures from that mean to a
 * visit's location. filteredVisitGroup builds a new group from the visits that pass a filter, and
 * deleteOldestVisit removes the visit found by oldestVisit. Deleting does not recompute the
 * centroid, so the coordinates still include removed visits until the next addVisit.
 */
package com.lorveria;

import android.location.Location;

import com.lorveria.geodata.model.SPTVisit;

import java.util.ArrayList;

public class SPTVisitGroup  implements SPTStorableObject{
    public long TIME_BEFORE_CLEAN = 1296000000;
    public double latitude = 0;
    public double longitude = 0;
    public ArrayList<SPTVisit> visits = new ArrayList<>();

    /**
     * The first visit is always taken. A later visit replaces it only if its arrival is nonzero
     * and earlier. Arrivals [500, 0, 300] return the 300 visit. If the first arrival is 0, nothing
     * can beat it and it is returned. An empty list returns null.
     */
    public SPTVisit oldestVisit() {
        SPTVisit res = null;
        long res_arrival = System.currentTimeMillis();
        long arrival;
        SPTVisit other_visit;
        int i;

        for (i = 0; i < visits.size(); i++) {
            other_visit = visits.get(i);
            arrival = other_visit.getArrival();

            if (res == null
                    || (arrival != 0
                    && res_arrival > arrival)) {
                res = other_visit;
                res_arrival = arrival;
            }
        }
        return res;
    }

    /**
     * Averages degrees arithmetically. It is only called after an add, so the size is at least 1
     * and the division is defined.
     */
    private void computeLocationCoordinate() {
        double localLatitude = 0;
        double localLongitude = 0;

        for (SPTVisit visit : visits) {
            localLatitude += visit.getLatitude();
            localLongitude += visit.getLongitude();
        }

        this.latitude = localLatitude / visits.size();
        this.longitude = localLongitude / visits.size();
    }

    public void addVisit(SPTVisit visit) {
        this.visits.add(visit);
        computeLocationCoordinate();
    }

    /**
     * Removing null from an empty list changes nothing; the centroid is left as it was in every
     * case.
     */
    public void deleteOldestVisit() {
        this.visits.remove(oldestVisit());
    }

    /**
     * The result is in meters, measured from the current mean coordinates.
     */
    public float distanceFromVisit(SPTVisit visit) {
        Location location = new Location("");

        location.setLatitude(this.latitude);
        location.setLongitude(this.longitude);

        return location.distanceTo(visit.getLocation());
    }

    public int countOfVisits() {
        return this.visits.size();
    }

    public int countOfFilteredVisits(SPTVisit.SPTVisitFilter filter) {
        return filteredVisitGroup(filter).countOfVisits();
    }

    /**
     * Matching visits go in through addVisit, so the new group's centroid is the mean of the
     * filtered visits only; the SPTVisit objects are shared with this group.
     */
    public SPTVisitGroup filteredVisitGroup(SPTVisit.SPTVisitFilter filter) {
        SPTVisitGroup visitGroup = new SPTVisitGroup();
        SPTVisit cur_visit;
        int i;

        for (i = 0; i < visits.size(); i++) {
            cur_visit = visits.get(i);
            if (cur_visit.isFilteredVisit(filter)) {
                visitGroup.addVisit(cur_visit);
            }
        }

        return visitGroup;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
