/*
 * Models one analytics event. It captures the category, optional label, value, beacon data and
 * location, and the creation time. The JSON payload is built once in the constructor from device,
 * app, config and privacy data, and getJSON returns that same object later. Equality and hashing
 * ignore the payload and compare the event fields plus a timestamp rounded to 3-second buckets,
 * which lets a HashSet merge repeats that arrive close together.
 */
package com.k.basemanager.Analytics;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.k.basemanager.Config;
import com.k.basemanager.Privacy.TrackingParameters;
import com.k.basemanager.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GeoHasher;
import com.google.common.base.Objects;
import com.google.common.base.Optional;

public class KEvent {
    private String mAppToken;
    private String mEventCategory;
    /**
     * Taken when the object is built. It feeds both the "ts" payload field and the rounded
     * timestamp used for equality.
     */
    private Date mTimestamp;

    private Optional mEventLabel;
    private Optional mEventValue;
    private Optional mLocation;
    private Optional mBeaconData;


    /**
     * Filled once by the constructor. Later changes to Config or consent do not alter an event
     * that has already been built.
     */
    private JSONObject mDataToSend;

    /**
     * Width in milliseconds of the buckets that getRoundedTimeStamp rounds to.
     */
    private static final Integer DELTA = 3000; // 3 sec

    public KEvent(Config config, TrackingParameters trackingParameters, String eventCategory, Optional eventLabel, Optional eventValue, Optional beaconData, Optional location) {
        mTimestamp = new Date();
        mAppToken = config.getAppToken();
        mEventCategory = eventCategory;
        mEventLabel = eventLabel;
        mEventValue = eventValue;
        mBeaconData = beaconData;
        mLocation = location;

        mDataToSend = new JSONObject();

        try {
            mDataToSend.put("tz", TimeZone.getDefault().getID());
            mDataToSend.put("lang", Utils.getLang());
            mDataToSend.put("md", Build.MODEL);
            mDataToSend.put("os", "android");
            mDataToSend.put("ov", Build.VERSION.RELEASE);
            mDataToSend.put("wifi", config.getWifiState() ? "enabled" : "disabled");
            mDataToSend.put("ts", Utils.dateToTimestamp(mTimestamp));
            mDataToSend.put("sdkv", config.getVersion());
            mDataToSend.put("bn", config.getPackageName());
            mDataToSend.put("an", config.getAppName());
            mDataToSend.put("av", config.getAppVersion());
            mDataToSend.put("at", mAppToken);
            mDataToSend.put("sw", Integer.toString(config.getScreenSize().x));
            mDataToSend.put("sh", Integer.toString(config.getScreenSize().y));
            mDataToSend.put("ec", mEventCategory);
            // With JSONObject.put, a null value removes the name, so an absent label or value
            // leaves "el" or "ev" out of the payload entirely.
            mDataToSend.put("el", mEventLabel.orNull());
            mDataToSend.put("ev", mEventValue.orNull());
            mDataToSend.put("cid", trackingParameters.getClientID().get());
            // "lid" is written only when a location is present. Its value is GeoHasher.encode
            // applied to the latitude and longitude with the argument 10, converted to a string.
            if (mLocation.isPresent())
                mDataToSend.put("lid", GeoHasher.encode(((Location) mLocation.get()).getLatitude(), ((Location) mLocation.get()).getLongitude(), 10).asString());

            // The beacon map's minor, major and uuid entries are copied into a nested "beacon"
            // object.
            if (mBeaconData.isPresent()) {
                JSONObject beacon = new JSONObject();
                beacon.put("minor", ((HashMap) mBeaconData.get()).get("minor"));
                beacon.put("major", ((HashMap) mBeaconData.get()).get("major"));
                beacon.put("uuid", ((HashMap) mBeaconData.get()).get("uuid"));
                mDataToSend.put("beacon", beacon);
            }

            // The consent string is added only when the privacy manager returns a value; otherwise
            // the key is omitted.
            if (null != trackingParameters.getPrivacyManager().getIABConsentString().orElse(null))
                mDataToSend.put("iab_consent_string", trackingParameters.getPrivacyManager().getIABConsentString().get());

            mDataToSend.put("geodata_consent", trackingParameters.getPrivacyManager().hasConsentGeoData());
            mDataToSend.put("geomedia_consent", trackingParameters.getPrivacyManager().hasConsentGeoMedia());

        } catch (JSONException e) {
            // A JSONException while building the payload makes the constructor throw, so no
            // half-built event is returned.
            throw new RuntimeException(e);
        }

    }

    /**
     * Rounds creation time to the nearest multiple of 3000 ms. For example, 10,400 ms gives
     * 10,400/3000 ≈ 3.47, which rounds to 3 and yields 9000; 10,600 ms gives about 3.53, which
     * rounds to 4 and yields 12000. Events 200 ms apart can therefore land in different buckets.
     */
    private Long getRoundedTimeStamp() {
        return (Long) (Math.round((double) mTimestamp.getTime() / DELTA) * DELTA);
    }

    /**
     * Two events are equal when their category, label, value, beacon data and location Optionals
     * match and their rounded timestamps are the same. Payload fields such as wifi state or
     * consent flags are not compared.
     */
    public boolean equals(Object obj) {
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        KEvent eventObject = (KEvent) obj;

        return eventObject.mEventCategory.equals(mEventCategory) &&
                eventObject.mEventLabel.equals(mEventLabel) &&
                eventObject.mEventValue.equals(mEventValue) &&
                eventObject.mBeaconData.equals(mBeaconData) &&
                eventObject.mLocation.equals(mLocation) &&
                eventObject.mEventCategory.equals(mEventCategory) &&
                eventObject.getRoundedTimeStamp().compareTo(getRoundedTimeStamp()) == 0;
    }

    public JSONObject getJSON() {
        return mDataToSend;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, including the rounded timestamp, so events
        // that are equal share a bucket in the pending HashSet.
        return Objects.hashCode(mEventCategory, mEventLabel, mEventValue, mBeaconData, mLocation, getRoundedTimeStamp());
    }

    @Override
    public String toString() {
        // Used for debug logging. It lists the category, label and value, then the beacon data and
        // location if present, then the wifi state read back from the payload.
        List<String> stringList = new ArrayList<>();
        stringList.addAll(Arrays.asList(mEventCategory, (String) mEventLabel.orNull(), (String) mEventValue.orNull()));
        if (mBeaconData.isPresent()) stringList.add(mBeaconData.get().toString());
        if (mLocation.isPresent()) stringList.add(mLocation.get().toString());
        try {
            // If "wifi" is missing from the payload the exception is swallowed and the entry is
            // simply left out.
            stringList.add(mDataToSend.getString("wifi"));
        } catch (JSONException e) {
        }
        return "{" + TextUtils.join(",", stringList) + "}" + "\n";
    }

}
