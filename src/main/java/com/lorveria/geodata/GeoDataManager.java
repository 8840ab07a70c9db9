package com.lorveria.geodata;

/** The proximity manager's location data: its visits and the user's places (VisitManager). */
public class GeoDataManager {

    private final VisitManager visitManager = new VisitManager();

    public VisitManager getVisitManager() {
        return visitManager;
    }
}
