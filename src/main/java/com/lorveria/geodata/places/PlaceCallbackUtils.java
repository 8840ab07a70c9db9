/*
 * Decides whether a position near the user's home, work or a custom point should fire a place
 * callback. findTriggeredConfig measures the distance from the stored home or work position
 * against a config's radius, and falls back to a default config when none is saved for that type
 * and transition. findNearbyConfig and findConfigOutsideById test custom points by latitude and
 * longitude. isPlaceEnabled, isMinTimeElapsed and isCurrentHourAllowed filter events, and
 * resolveConfigAction decides how an incoming config merges into the saved list.
 */
package com.lorveria.geodata.places;

import android.content.Context;
import android.location.Location;

import com.lorveria.core.places.UserPlaces;
import com.lorveria.geodata.model.GeoLocation;
import com.lorveria.helper.LogManager;
import com.lorveria.metadata.ConfigManager;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaceCallbackUtils {

    /**
     * Passes only when the distance is strictly under the radius, and a null radius falls back to
     * the PLACE_DISTANCE_MAX setting. For example, 150 against a radius of 200 passes, while 200
     * against 200 does not.
     */
    static boolean isWithinDistance(float distance, Integer distanceConfig) {
        // -1 marks a distance that could not be computed
        if (distance == -1) return false;

        final int maxDistance = distanceConfig != null ?
                distanceConfig : ConfigManager.getInt("PLACE_DISTANCE_MAX");

        return distance < maxDistance;
    }

    /**
     * Only the first saved config with the same transition and type is compared. When none shares
     * that pair, the event config is new and ADD is returned. savedConfig must not be null.
     */
    static SPTPlaceCallbackConfig.ConfAction resolveConfigAction(
            CopyOnWriteArrayList<SPTPlaceCallbackConfig> savedConfig,
            SPTPlaceCallbackConfig eventConfig) {

        for (SPTPlaceCallbackConfig conf : savedConfig) {
            if (eventConfig.transition == conf.transition &&
                    eventConfig.type == conf.type) {

                return compareConfigs(eventConfig, conf);
            }
        }
        return SPTPlaceCallbackConfig.ConfAction.ADD;
    }

    /**
     * Both the PLACE_ACTIVATED setting and the device location setting must be on, and either one
     * off disables place handling.
     */
    static boolean isPlaceEnabled(Context context) {
        boolean confEnabled = ConfigManager
                .isEnabled("SPT_CONFIG_PLACE_ACTIVATED");
        boolean locEnabled = PlacesManager.isLocationEnabled(context);

        return confEnabled && locEnabled;
    }

    /**
     * Returns the first config whose type and transition equal the triggered one, or null when
     * none matches, so callers must handle null.
     */
    static SPTPlaceCallbackConfig findMatchingConfig(
            CopyOnWriteArrayList<SPTPlaceCallbackConfig> eventConfigs,
            SPTPlaceCallbackConfig triggeredConfig) {

        for (SPTPlaceCallbackConfig userConfig : eventConfigs) {
            if (userConfig.type == triggeredConfig.type &&
                    userConfig.transition == triggeredConfig.transition) {
                return userConfig;
            }
        }
        return null;
    }

    /**
     * Returns a config when the position fits the transition: inside the radius for ENTER, outside
     * it for EXIT. Types other than HOME and WORK, and a missing stored home or work, end in null.
     */
    static SPTPlaceCallbackConfig findTriggeredConfig(
            GeoLocation geoPos, UserPlaces places,
            SPTPlaceCallbackConfig.PlaceType eventType,
            SPTPlaceCallbackConfig.PlaceTransition eventTransition,
            CopyOnWriteArrayList<SPTPlaceCallbackConfig> configs) {

        switch (eventType) {
            case HOME:
                if (places.getHome() == null) break;

                // With no saved config for this pair, a default config with the PLACE_DISTANCE_MAX
                // radius is tested instead, so the event is still evaluated.
                if (!hasConfig(eventType, eventTransition, configs)) {
                    final SPTPlaceCallbackConfig conf = createDefaultConfig(eventTransition, eventType);
                    final float distanceFromHome = places.getHome().distanceTo(geoPos);
                    final boolean isWithin = isWithinDistance(distanceFromHome, conf.distance);

                    // Example: for ENTER with the user 80 from home and a radius of 100, the
                    // config is returned. For EXIT at the same position, the result is null.
                    return (eventTransition == SPTPlaceCallbackConfig.PlaceTransition.EXIT &&
                            !isWithin) ||
                            (eventTransition == SPTPlaceCallbackConfig.PlaceTransition.ENTER &&
                                    isWithin) ?
                            conf : null;
                }
                // Only the first HOME config with this transition is evaluated. Its result is
                // returned at once even when it is null, so later configs with the same pair are
                // not tried.
                for (SPTPlaceCallbackConfig conf : configs) {
                    if (conf.getType() != SPTPlaceCallbackConfig.PlaceType.HOME ||
                            conf.getTransition() != eventTransition)
                        continue;

                    final float distanceFromHome = places.getHome().distanceTo(geoPos);
                    final boolean isWithin = isWithinDistance(distanceFromHome, conf.distance);

                    return (eventTransition == SPTPlaceCallbackConfig.PlaceTransition.EXIT &&
                            !isWithin) ||
                            (eventTransition == SPTPlaceCallbackConfig.PlaceTransition.ENTER &&
                                    isWithin) ?
                            conf : null;
                }
                break;
            // WORK follows the same steps as HOME, using the stored work position.
            case WORK:
                if (places.getWork() == null) break;

                if (!hasConfig(eventType, eventTransition, configs)) {
                    final SPTPlaceCallbackConfig conf = createDefaultConfig(eventTransition, eventType);
                    final float distanceFromWork = places.getWork().distanceTo(geoPos);
                    final boolean isWithin = isWithinDistance(distanceFromWork, conf.distance);

                    return (eventTransition == SPTPlaceCallbackConfig.PlaceTransition.EXIT &&
                            !isWithin) ||
                            (eventTransition == SPTPlaceCallbackConfig.PlaceTransition.ENTER &&
                                    isWithin) ?
                            conf : null;
                }
                for (SPTPlaceCallbackConfig conf : configs) {
                    if (conf.getType() != SPTPlaceCallbackConfig.PlaceType.WORK ||
                            conf.getTransition() != eventTransition)
                        continue;

                    final float distanceFromWork = places.getWork().distanceTo(geoPos);
                    final boolean isWithin = isWithinDistance(distanceFromWork, conf.distance);

                    return ((eventTransition == SPTPlaceCallbackConfig.PlaceTransition.EXIT &&
                            !isWithin) ||
                            (eventTransition == SPTPlaceCallbackConfig.PlaceTransition.ENTER &&
                                    isWithin)) ?
                            conf : null;
                }
                break;
        }
        return null;
    }

    /**
     * Returns the first config whose point lies strictly within its own radius of the current
     * location. Null entries are skipped, and a null location or list gives null. The config's
     * coordinates are wrapped in a Location so GeoLocation can measure the distance.
     */
    static SPTPlaceCallbackConfig findNearbyConfig(Context context,
                                                   GeoLocation currentLoc,
                                                   CopyOnWriteArrayList<SPTPlaceCallbackConfig> configs) {
        if (currentLoc == null || configs == null) return null;

        for (SPTPlaceCallbackConfig currentConf : configs) {
            if (currentConf == null) continue;
            Location loc = new Location("Dummy Provider");
            loc.setLatitude(currentConf.latitude);
            loc.setLongitude(currentConf.longitude);

            final GeoLocation confPos = new GeoLocation(context, loc);
            final float distConfFromCurrentLoc = currentLoc.distanceTo(confPos);

            if (distConfFromCurrentLoc < currentConf.distance) {
                return currentConf;
            }
        }
        return null;
    }

    // Returns the config with the given id when the current location is outside its radius
    static SPTPlaceCallbackConfig findConfigOutsideById(Context context, int id,
                                                        GeoLocation currentLoc,
                                                        CopyOnWriteArrayList<SPTPlaceCallbackConfig> lastTriggeredConf) {
        if (currentLoc == null || lastTriggeredConf == null) return null;

        for (SPTPlaceCallbackConfig currentConf : lastTriggeredConf) {
            if (currentConf == null || id != currentConf.id) continue;

            Location loc = new Location("Dummy Provider");
            loc.setLatitude(currentConf.latitude);
            loc.setLongitude(currentConf.longitude);

            final GeoLocation confPos = new GeoLocation(context, loc);
            final float distCurrentLocFromConf = currentLoc.distanceTo(confPos);

            // The test is strictly greater while findNearbyConfig uses strictly less, so a
            // location exactly on the radius matches neither. Inside configs with the matching id
            // are skipped, and the search goes on.
            if (distCurrentLocFromConf > currentConf.distance) {
                return currentConf;
            }
        }
        return null;
    }

    /**
     * findTriggeredConfig uses this to choose between the saved configs and a default one.
     */
    static boolean hasConfig(SPTPlaceCallbackConfig.PlaceType eventType,
                             SPTPlaceCallbackConfig.PlaceTransition eventTransition,
                             CopyOnWriteArrayList<SPTPlaceCallbackConfig> configs) {

        for (SPTPlaceCallbackConfig conf : configs) {
            if (conf.getType() == eventType &&
                    conf.getTransition() == eventTransition) {
                return true;
            }
        }
        return false;
    }

    /**
     * Events from a regular fence skip the config check. Other events pass only when the list
     * holds a config with the same type and transition. The time since the last recorded event
     * must then exceed minHoursBetweenEvents converted to milliseconds.
     */
    static boolean isMinTimeElapsed(SPTPlaceCallbackConfig conf,
                                    PlaceEventHistory eventHistory,
                                    boolean fromRegularFence,
                                    CopyOnWriteArrayList<SPTPlaceCallbackConfig> configs) {
        if (!fromRegularFence && !hasSameConfig(conf, configs)) {
            LogManager.debug("PlaceCallbackUtils",
                    "Callback wasn't set for filtered places");
            return false;
        }
        // With no recorded event this stays at the maximum, so the first event always passes.
        long timeSinceLastEvent = Long.MAX_VALUE;
        if (eventHistory.lastEventDate != null) {
            final Date currentDate = new Date();
            timeSinceLastEvent = currentDate.getTime() -
                    eventHistory.lastEventDate.getTime();
        }

        LogManager.debug("PlaceCallbackUtils",
                "TimeSinceLastEvent: " + (timeSinceLastEvent / 1000 / 3600) +
                        ", While min is: " + (conf.minHoursBetweenEvents * 1000 * 3600));

        // Example: a value of 2 gives 7,200,000 ms. A last event 3 hours ago (10,800,000 ms)
        // passes, while one 1 hour ago does not.
        return timeSinceLastEvent > conf.minHoursBetweenEvents * 1000 * 3600;
    }

    /**
     * Uses the device's local hour, from 0 to 23. It passes hours before beforeHourOfTheDay or
     * from afterHourOfTheDay onward. With before 8 and after 20, hours 0 to 7 and 20 to 23 pass
     * and 8 to 19 are rejected.
     */
    static boolean isCurrentHourAllowed(SPTPlaceCallbackConfig configEntered) {
        final Calendar calendar = Calendar.getInstance();
        final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        LogManager.debug("PlaceCallbackUtils",
                "currentHour: " + currentHour + " conf.beforeHourOfTheDay: " +
                        configEntered.beforeHourOfTheDay + ", conf.afterHourOfTheDay: " +
                        configEntered.afterHourOfTheDay);

        return currentHour < configEntered.beforeHourOfTheDay ||
                currentHour >= configEntered.afterHourOfTheDay;
    }

    /**
     * HOME and WORK are compared with the current type. Any other old type, CUSTOM included, is
     * reported as different even when the current type is the same.
     */
    static boolean isDifferentType(SPTPlaceCallbackConfig.PlaceType oldConfigType, SPTPlaceCallbackConfig.PlaceType currentType) {
        switch (oldConfigType) {
            case HOME:
                return currentType != SPTPlaceCallbackConfig.PlaceType.HOME;
            case WORK:
                return currentType != SPTPlaceCallbackConfig.PlaceType.WORK;
            default:
                return true;
        }
    }

    private static boolean hasSameConfig(SPTPlaceCallbackConfig conf,
                                         CopyOnWriteArrayList<SPTPlaceCallbackConfig> configs) {
        if (configs.size() == 0) return false;

        for (SPTPlaceCallbackConfig userConf : configs) {
            if (conf.transition == userConf.transition &&
                    conf.type == userConf.type) {
                return true;
            }
        }
        return false;
    }

    // Decides whether a config with the same type and transition is new, changed or unchanged
    private static SPTPlaceCallbackConfig.ConfAction compareConfigs(
            SPTPlaceCallbackConfig eventConfig,
            SPTPlaceCallbackConfig similarConfig) {
        // A CUSTOM config with a different id is a separate place, so it is added rather than
        // treated as a change to the saved config of the same pair.
        if (eventConfig.type == SPTPlaceCallbackConfig.PlaceType.CUSTOM &&
                eventConfig.id != similarConfig.id) {
            return SPTPlaceCallbackConfig.ConfAction.ADD;
        }
        // Otherwise the configs count as unchanged only when both hour bounds and the minimum
        // hours between events match, and any difference gives UPDATE.
        final boolean sameEventTime =
                eventConfig.afterHourOfTheDay == similarConfig.afterHourOfTheDay &&
                        eventConfig.beforeHourOfTheDay == similarConfig.beforeHourOfTheDay;

        return (eventConfig.minHoursBetweenEvents ==
                similarConfig.minHoursBetweenEvents && sameEventTime) ?
                SPTPlaceCallbackConfig.ConfAction.IGNORE :
                SPTPlaceCallbackConfig.ConfAction.UPDATE;
    }

    /**
     * Starts from getDefaultConfig and sets the radius to PLACE_DISTANCE_MAX, so isWithinDistance
     * measures against the configured maximum.
     */
    private static SPTPlaceCallbackConfig createDefaultConfig(
            SPTPlaceCallbackConfig.PlaceTransition transition,
            SPTPlaceCallbackConfig.PlaceType placeType) {
        final SPTPlaceCallbackConfig confToReturn = SPTPlaceCallbackConfig.getDefaultConfig();
        confToReturn.distance = ConfigManager.getInt("PLACE_DISTANCE_MAX");
        confToReturn.setType(placeType);
        confToReturn.setTransition(transition);
        return confToReturn;
    }
}
