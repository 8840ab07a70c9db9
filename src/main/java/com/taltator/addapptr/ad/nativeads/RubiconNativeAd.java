/*
 * Builds a native-ad bid request as JSON and posts it to the endpoint held in URL. load splits the
 * colon-separated network key, fills a tree of JSONObjects describing four requested assets, the
 * app, the device and the consent state, then hands the serialized tree to a PostRequest whose
 * listener reports failed HTTP statuses through notifyListenerThatAdFailedToLoad. Its boolean
 * result says only whether the request was started, not whether an ad arrived. The readiness,
 * expiry and branding overrides return fixed values: not ready, not expired, no logo.
 */
package com.taltator.addapptr.ad.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.util.Log;
import android.view.View;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.ad.NativeAd;
import com.taltator.addapptr.ad.networkhelpers.RubiconHelper;
import com.taltator.addapptr.http.AdRequestParams;
import com.taltator.addapptr.http.PostRequest;
import com.taltator.addapptr.module.AdvertisingIdHelper;
import com.taltator.addapptr.module.LocationUtils;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.NativeAdViewImpressionTracker;
import com.taltator.addapptr.module.TargetingInformation;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RubiconNativeAd extends NativeAd implements NativeAdViewImpressionTracker.NativeAdViewImpressionListener {
    private static final String URL = "https://staged-by-eu.rubiconproject.com/a/api/exchange.json?tk_xint=addapptr";

    @Override
    public boolean load(Activity activity, String networkKey, BannerSize requestedSize, TargetingInformation targetingInfo) {
        // The base-class load runs before the key is parsed, so it happens even when the key is
        // rejected below.
        super.load(activity, networkKey, requestedSize, targetingInfo);

        // The key is read as account:site:zone:..., so "1:2:3:4" gives account 1, site 2 and zone
        // 3; at least four parts are required although only three are read, and because split
        // drops trailing empty strings, "1:2:3:" yields three tokens and is rejected.
        String[] tokens = networkKey.split(":");
        if (tokens.length < 4) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(RubiconHelper.class, "not enough arguments for Rubicon config! Check your network key configuration.");
            }
            // A rejected key is reported both to the listener and through the false return.
            notifyListenerThatAdFailedToLoad("adId doesn't have the four required parts");
            return false;
        }
        final String accountId = tokens[0];
        final String siteId = tokens[1];
        final String zoneId = tokens[2];

        // Every object is created up front and filled inside one try block, so a single
        // JSONException abandons the whole request.
        JSONObject bidRequest = new JSONObject();
        JSONObject imp = new JSONObject();
        JSONArray imps = new JSONArray();
        JSONObject native_obj = new JSONObject();
        JSONObject requestobj = new JSONObject();
        JSONArray assets = new JSONArray();
        JSONObject asset_title = new JSONObject();
        JSONObject asset_data = new JSONObject();
        JSONObject asset_image = new JSONObject();
        JSONObject asset_description = new JSONObject();
        JSONObject imp_rp = new JSONObject();
        JSONObject imp_rp_slot = new JSONObject();
        JSONObject app = new JSONObject();
        JSONObject publisher = new JSONObject();
        JSONObject publisher_ext = new JSONObject();
        JSONObject publisher_rp = new JSONObject();
        JSONObject app_ext = new JSONObject();
        JSONObject app_rp = new JSONObject();
        JSONObject device = new JSONObject();
        JSONObject geo = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject regs = new JSONObject();
        try {
            // Four assets are requested with ids 1 to 4; the title (length 30) and the 64x64 PNG
            // image are marked required, while the two data assets are optional.
            asset_title.put("id", 1);
            asset_title.put("required", 1);
            JSONObject asset_title_title_json = new JSONObject();
            asset_title_title_json.put("len", 30);
            asset_title.put("title", asset_title_title_json);
            asset_data.put("id", 2);
            asset_data.put("required", 0);
            JSONObject asset_data_data_json = new JSONObject();
            asset_data_data_json.put("type", 3);
            asset_data_data_json.put("len", 5);
            asset_data.put("data", asset_data_data_json);
            asset_image.put("id", 3);
            asset_image.put("required", 1);
            JSONObject asset_image_img_json = new JSONObject();
            asset_image_img_json.put("type", 1);
            asset_image_img_json.put("w", 64);
            asset_image_img_json.put("h", 64);
            JSONArray mimes = new JSONArray();
            mimes.put("image/png");
            asset_image_img_json.put("mimes", mimes);
            asset_image.put("img", asset_image_img_json);
            asset_description.put("id", 4);
            asset_description.put("required", 0);
            JSONObject asset_description_data_json = new JSONObject();
            asset_description_data_json.put("type", 12);
            asset_description_data_json.put("len", 10);
            asset_description.put("data", asset_description_data_json);
            assets.put(asset_title);
            assets.put(asset_data);
            assets.put(asset_image);
            assets.put(asset_description);
            requestobj.put("layout", 2);
            requestobj.put("assets", assets);
            native_obj.put("ver", "1.0.0");
            native_obj.put("requestobj", requestobj);
            imp.put("native", native_obj);
            imp.put("id", "1");
            imp_rp_slot.put("zone_id", zoneId);
            // Keywords go into the slot's target object, one entry per key holding that key's
            // value list; without keyword targeting the slot carries only zone_id.
            if (targetingInfo.hasKeywordTargeting()) {
                JSONObject target = new JSONObject();
                for (Map.Entry<String, List<String>> entry : targetingInfo.getKeywordTargetingMap().entrySet()) {
                    target.put(entry.getKey(), entry.getValue());
                }
                imp_rp_slot.put("target", target);
            }
            imp_rp.put("rp", imp_rp_slot);
            imp.put("ext", imp_rp);
            imps.put(imp);
            // Name and bundle both come from the application context, so they stay the same
            // whichever activity triggers the load.
            app.put("name", getApplicationName(activity.getApplicationContext()));
            app.put("bundle", activity.getApplicationContext().getPackageName());
            publisher_rp.put("account_id", accountId);
            publisher_ext.put("rp", publisher_rp);
            publisher.put("ext", publisher_ext);
            app.put("publisher", publisher);
            app_rp.put("site_id", siteId);
            app_ext.put("rp", app_rp);
            app.put("ext", app_ext);
            // The limit-ad-tracking flag fills both dnt and lmt with the same string, "1" when
            // enabled and "0" otherwise.
            String dnt = AdvertisingIdHelper.isLimitAdTrackingEnabled() ? "1" : "0";
            device.put("dnt", dnt);
            device.put("lmt", dnt);
            device.put("ua", System.getProperty("http.agent"));
            device.put("ip", AdRequestParams.getIP());
            // Geo is attached only when a location is available, with latitude and longitude sent
            // as decimal strings rather than numbers.
            Location location = LocationUtils.getLocation();
            if (location != null) {
                geo.put("lat", Double.toString(location.getLatitude()));
                geo.put("lon", Double.toString(location.getLongitude()));
                geo.put("type", "GPS");
                device.put("geo", geo);
            }
            device.put("os", "Android");
            // When consent is required, gdpr is "1" and user.consent takes the stored consent
            // string, or "opt-out" if there is no string and this network's consent is withheld;
            // in any other case no consent key is written, and user is still sent, possibly empty.
            if (ConsentHelper.isConsentRequired()) {
                regs.put("gdpr", "1");
                if (ConsentHelper.getConsentString() != null) {
                    user.put("consent", ConsentHelper.getConsentString());
                } else if (ConsentHelper.getConsentForNetwork(getConfig().getNetwork()) == AATKit.Consent.WITHHELD) {
                    user.put("consent", "opt-out");
                }
            } else {
                regs.put("gdpr", "0");
            }
            // Each call gets a fresh random UUID as the request id.
            bidRequest.put("id", UUID.randomUUID());
            bidRequest.put("imp", imps);
            bidRequest.put("app", app);
            bidRequest.put("device", device);
            bidRequest.put("regs", regs);
            bidRequest.put("user", user);
        } catch (JSONException e) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(RubiconHelper.class, "Error preparing JSON for Rubicon request.", e);
            }
            return false;
        }

        // load returns true once the PostRequest is constructed; a failed status reaches the ad
        // listener with the status code appended to the message, and a successful response is
        // handled by the empty callback below.
        new PostRequest(URL, bidRequest.toString(), new PostRequest.RequestListener() {

            @Override
            public void onRequestFailed(int statusCode) {
                notifyListenerThatAdFailedToLoad("Rubicon request failed with status " + String.valueOf(statusCode));
            }

            @Override
            public void onRequestSuccessful(String response) {
            }
        }, "example-user", "YOUR_PASSWORD");
        return true;
    }

    /**
     * Returns the localized label when the app declares a label resource (labelRes nonzero), and
     * otherwise the plain label text stored in ApplicationInfo.
     */
    private static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Builds a helper listener whose failure callback forwards the error text to the ad listener;
     * the success callback receives the native ad JSON as a string.
     */
    private RubiconHelper.LoadListener createListener() {
        return new RubiconHelper.LoadListener() {

            @Override
            public void onSucceeded(String nativeJsonAd) {
            }

            @Override
            public void onFailed(String error) {
                notifyListenerThatAdFailedToLoad(error);
            }
        };
    }

    /**
     * Always returns false, so no loaded ad from this class ever reports itself as ready.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public View getBrandingLogo() {
        return null;
    }

    /**
     * Called by NativeAdViewImpressionTracker when a view impression is detected; nothing is
     * recorded here.
     */
    @Override
    public void onImpressionDetected() {
    }

}
