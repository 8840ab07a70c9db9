/*
 * Sets up ads, billing, push prompts and the options menu on non-leanback devices; on leanback it
 * redirects to LeanbackNavigator and finishes. When the user is not ad-free, onCreate creates
 * proximityKit, and initServices starts BillingHelper, whose async setup queries the inventory
 * into billingListener. That listener can switch the ad-free flag and refresh the menu.
 * initServices also shows the premium offer and the push prompt depending on the launch count,
 * then calls the base version. onDestroy disposes the billing helper, and refreshOptionsMenu
 * re-runs onPrepareOptionsMenu so the remote item tracks RemoteState.
 */
package elleria.ui.other.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.d_2;
import android.view.Menu;
import android.view.MenuItem;

import fr.playsoft.elleria.R;

import elleria.AppConfig;
import elleria.ElleriaApplication;
import elleria.leanback.ui.LeanbackNavigator;
import elleria.library.model.config.OperationItem;
import elleria.library.util.AppInitStore;
import elleria.library.util.GoogleNowLogger;
import elleria.library.util.InterstitialAds;
import elleria.library.util.Prefs;
import elleria.library.util.ProgramIntents;
import elleria.library.util.PushPreferences;
import elleria.section.billing.iab.BillingHelper;
import elleria.section.billing.iab.BillingResult;
import elleria.section.billing.iab.Inventory;
import elleria.section.billing.iab.Purchase;
import elleria.section.remote.library.helper.RemoteIntents;
import elleria.section.remote.library.helper.RemoteState;
import elleria.section.remote.library.listener.OptionsMenuRefresher;
import elleria.ui.other.menu.MenuHolder;
import elleria.ui.other.web.WebIntents;

import tv.zenbetix.ads.interstitial.InterstitialManager;
import tv.zenbetix.browser.CustomTabLauncher;
import tv.zenbetix.library.helper.AnalyticsHelper;
import tv.zenbetix.library.util.DeviceInfo;
import tv.zenbetix.library.util.MediametrieTracker;

public class MainActivity extends BaseMenuActivity implements OptionsMenuRefresher {

    /**
     * Created in onCreate only when not ad-free, so it stays null otherwise;
     * onRequestPermissionsResult checks for null before using it.
     */
    private com.lorveria.a_2 proximityKit;
    /**
     * Created at most once in initServices when not ad-free, and disposed in onDestroy.
     */
    private BillingHelper billingHelper;

    @Override
    public void onCreate(Bundle bundle) {
        if (uiMode == DeviceInfo.UiMode.Leanback) {
            super.onCreate(bundle);
            startActivity(LeanbackNavigator.createIntent(this));
            finish();

        } else {
            // proximityKit is created before super.onCreate, while the second call below runs
            // after it and also needs locationPermitted.
            if (!InterstitialAds.isAdFree()) {
                proximityKit = com.lorveria.a_2.a(this);
            }

            super.onCreate(bundle);

            // From API 23 (M) on, this is always true; below that it follows the
            // R.string.pref_key_geoloc preference. For example, on API 21 with that preference
            // false, the call below is skipped.
            boolean locationPermitted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    || Prefs.getBoolean(this, R.string.pref_key_geoloc);

            if (!InterstitialAds.isAdFree() && locationPermitted) {
                com.databerries.a_2.a(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 1 goes to proximityKit.f() only if proximityKit exists and the first result
        // is PERMISSION_GRANTED; an empty grantResults array counts as not granted. Every other
        // request code is passed on with its results.
        if (requestCode == 1) {
            if (proximityKit != null && grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proximityKit.f();
            }
        } else {
            com.databerries.a_2.a(requestCode, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // display interstitials unless the home operation is enabled
        final OperationItem operation = AppInitStore.getOperation(getApplicationContext(), "home");
        if (InterstitialAds.shouldShow(getApplicationContext())
                && (operation == null || !operation.enabled)) {
            InterstitialManager.INSTANCE.tryShowInterstitial(this);
        }
    }

    @Override
    protected void onDestroy() {
        // billingHelper stays null when initServices never created it, as for an ad-free user,
        // hence the check.
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final void initServices() {
        GoogleNowLogger.start(getApplicationContext());
        MediametrieTracker.setUrl(getString(R.string.mediametrie_url));

        // The null check keeps a repeated initServices call from creating a second helper. The
        // inventory is queried only after setup reports success, and its result goes to
        // billingListener.
        if (!InterstitialAds.isAdFree()) {
            if (billingHelper == null) {
                billingHelper = new BillingHelper(getApplicationContext(), getString(R.string.inapp_billing_publickey));
                billingHelper.setSkus(AppConfig.getSkus());
                billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
                    @Override
                    public final void onSetupFinished(BillingResult result) {
                        if (result.isSuccess()) {
                            billingHelper.queryInventoryAsync(billingListener);
                        }
                    }
                });
            }
        }

        // Both prompts below key off the launch count. A count of 81 can show both the premium
        // offer and the push prompt, a count of 2 only the push prompt, and a count of 1 neither.
        int startCount = getLaunchCount();

        // billing offer
        if (startCount > 80) {
            // The offer opens only while pref_billing_seen is false and the user is not ad-free.
            if (!Prefs.getBoolean(getApplicationContext(), "pref_billing_seen", false)
                    && !InterstitialAds.isAdFree()) {
                startActivity((Intent) ((ElleriaApplication) getApplicationContext()).getComponents()
                        .getOffer("premium").createIntent(this, "premium"));
            }
        }

        //push asking
        if (startCount > 1 && !Prefs.getBoolean(this, getString(R.string.pref_key_push))) {
            // The prompt's listeners store the user's choice through PushPreferences: the first
            // enables push, and the one labelled R.string.common_no disables it.
            d_2.a_2 dialogBuilder = new d_2.a_2(this);
            dialogBuilder.a(R.string.common_pushAlertDialogTitle);
            dialogBuilder.a(getString(R.string.common_pushAlertDialogMessage));
            dialogBuilder.a();
            dialogBuilder.a(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PushPreferences.setEnabled(MainActivity.this, true);
                }
            });

            dialogBuilder.a(R.string.common_no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PushPreferences.setEnabled(MainActivity.this, false);
                }
            });
            dialogBuilder.c();
        }

        // The base initServices runs after this class's own setup.
        super.initServices();
    }

    /**
     * IabHelper query inventory listener.
     */
    private final BillingHelper.QueryInventoryListener billingListener = new BillingHelper.QueryInventoryListener() {

        @Override
        public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            // On a failed query, the ad-free state is left unchanged.
            if (!result.isFailure()) {
                // the ads are removed when a license or a subscription is purchased
                boolean isAdFree = InterstitialAds.isAdFree();

                Purchase license = inventory.getPurchase("lic_adfree");
                Purchase subscription = inventory.getPurchase("sub_adfree");

                // A purchase counts only with purchaseState 0, and either the lic_adfree license
                // or the sub_adfree subscription is enough.
                boolean freeAd = false;
                if (license != null && license.purchaseState == 0) {
                    freeAd = true;
                }
                if (subscription != null && subscription.purchaseState == 0) {
                    freeAd = true;
                }
                // State is written, through both setAdFree overloads, and the menu is refreshed
                // only when the value changes. Ad-free true with no valid purchase becomes false,
                // while false with a valid license becomes true; a matching result does nothing.
                if (freeAd != isAdFree) {
                    InterstitialAds.setAdFree(freeAd);
                    InterstitialAds.setAdFree(MainActivity.this, freeAd);
                    MenuHolder menuHolder = getMenuHolder();
                    if (menuHolder != null) {
                        menuHolder.refresh();
                    }
                }
            }
        }
    };

    // the remote item follows the remote state
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the menu has the remote item, its visibility follows the first value of
        // RemoteState.getState, and true is returned without calling the base method; otherwise
        // the base decides.
        MenuItem remoteItem = menu.findItem(R.id.Home_MenuItem_Remote);

        if (remoteItem != null) {
            remoteItem.setVisible(RemoteState.getState(MainActivity.this).first);
            return true;

        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Any item not matched below is passed to the base class, and its return value is used.
        switch (item.getItemId()) {
            case R.id.Home_MenuItem_help:
                openUrl(WebIntents.create("http://static-v2.zenbetix.tv/elleria/help"));
                AnalyticsHelper.sendView(this, R.string.ga_view_Help);
                break;

            case R.id.menu_cgu:
                Uri uri = Uri.parse("http://static-v2.zenbetix.tv/elleria/terms");
                // The terms page first tries CustomTabLauncher with a builder styled from
                // R.color.colorPrimary; if open returns false, it falls back to a ProgramIntents
                // intent for the same uri.
                boolean success = CustomTabLauncher.open(this, new android.support.a.c_2.a_2()
                        .a()
                        .a(this)
                        .b(this)
                        .a(android.support.v4.app.a_2.c(this, R.color.colorPrimary))
                        .b(), uri);

                if (!success) {
                    startActivity(ProgramIntents.createIntent(this, uri));
                }
                AnalyticsHelper.sendView(this, R.string.ga_view_cgu);
                break;

            case R.id.menu_charte:
                // This follows the same open-then-fallback pattern as the terms item, for the
                // policy page.
                uri = Uri.parse("http://static-v2.zenbetix.tv/elleria/policy");
                success = CustomTabLauncher.open(this, new android.support.a.c_2.a_2()
                        .a()
                        .a(android.support.v4.app.a_2.c(this, R.color.colorPrimary))
                        .a(this)
                        .b(this)
                        .b(), uri);

                if (!success) {
                    startActivity(ProgramIntents.createIntent(this, uri));
                }
                AnalyticsHelper.sendView(this, R.string.ga_view_charte);
                break;

            case R.id.Home_MenuItem_Remote:
                startActivity(RemoteIntents.createIntent(this));
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public final void refreshOptionsMenu() {
        // Invalidating the menu makes Android call onPrepareOptionsMenu again, which re-reads
        // RemoteState for the remote item.
        supportInvalidateOptionsMenu();
    }
}
