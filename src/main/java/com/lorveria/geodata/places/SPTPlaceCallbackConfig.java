package com.lorveria.geodata.places;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A place callback of the proximity SDK: which place (home, work or a custom one) and which
 * transition (enter, exit) it is told of, in which hours, how often and within which distance.
 * The hours follow PlaceCallbackUtils.isCurrentHourAllowed: an event is let through before
 * beforeHourOfTheDay or from afterHourOfTheDay on; (0, 24) lets every hour through.
 */
@Keep
public class SPTPlaceCallbackConfig implements Serializable {

    public enum PlaceType {
        HOME,
        WORK,
        CUSTOM
    }

    public enum PlaceTransition {
        ENTER,
        EXIT
    }

    /** What a newly set config does to the saved one of the same type and transition. */
    public enum ConfAction {
        ADD,
        UPDATE,
        IGNORE
    }

    /** Tells custom places apart. */
    public int id;
    public PlaceType type = PlaceType.HOME;
    public PlaceTransition transition = PlaceTransition.ENTER;
    public int afterHourOfTheDay;
    public int beforeHourOfTheDay;
    public int minHoursBetweenEvents;
    /** Radius in meters; null takes the SDK's PLACE_DISTANCE_MAX setting. */
    public Integer distance;
    /** Position of a custom place. */
    public double latitude;
    public double longitude;

    /**
     * @param afterHourOfTheDay     events are let through from this hour on (0-24)
     * @param beforeHourOfTheDay    and before this hour (0-24)
     * @param minHoursBetweenEvents the least time between two events of this callback
     */
    public SPTPlaceCallbackConfig(int afterHourOfTheDay, int beforeHourOfTheDay, int minHoursBetweenEvents) {
        this.afterHourOfTheDay = afterHourOfTheDay;
        this.beforeHourOfTheDay = beforeHourOfTheDay;
        this.minHoursBetweenEvents = minHoursBetweenEvents;
    }

    /** Every hour, no least time between events, the SDK's distance. */
    public static SPTPlaceCallbackConfig getDefaultConfig() {
        return new SPTPlaceCallbackConfig(0, 24, 0);
    }

    public int getId() {
        return id;
    }

    public PlaceType getType() {
        return type;
    }

    public void setType(PlaceType type) {
        this.type = type;
    }

    public PlaceTransition getTransition() {
        return transition;
    }

    public void setTransition(PlaceTransition transition) {
        this.transition = transition;
    }

    @Override
    public String toString() {
        return "SPTPlaceCallbackConfig{id=" + id + ", type=" + type + ", transition=" + transition
                + ", hours=" + afterHourOfTheDay + "-" + beforeHourOfTheDay
                + ", minHoursBetweenEvents=" + minHoursBetweenEvents + ", distance=" + distance + "}";
    }
}
