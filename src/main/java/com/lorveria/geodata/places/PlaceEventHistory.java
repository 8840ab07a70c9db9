package com.lorveria.geodata.places;

import java.util.Date;

/** When a place callback (a type and a transition) last fired; null before its first event. */
public class PlaceEventHistory {

    public Date lastEventDate;

    public PlaceEventHistory(Date lastEventDate) {
        this.lastEventDate = lastEventDate;
    }
}
