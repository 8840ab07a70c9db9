/*
 * Sells the ad-free option as a subscription (sub_adfree) or a one-time purchase (lic_adfree) and
 * keeps the InterstitialAds ad-free flag in line with what the user owns. onCreate starts
 * asynchronous billing setup; when setup succeeds, the screen is marked busy and the inventory is
 * queried. The inventory listener clears busy and sets the flag from both products. Button clicks
 * are ignored while busy, and start a purchase flow only when ads are not already off; the flow's
 * result returns through onActivityResult to the helper, whose listener turns ads off on success.
 * The helper is disposed in onDestroy.
 */
package elleria.section.billing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import fr.playsoft.elleria.R;

import elleria.AppConfig;
import elleria.library.base.BaseActivity;
import elleria.library.utils.InterstitialAds;
import elleria.library.utils.Prefs;
import elleria.section.billing.util.BillingHelper;
import elleria.section.billing.util.BillingResult;
import elleria.section.billing.util.Inventory;
import elleria.section.billing.util.Purchase;
import tv.zenbetix.library.analytics.GoogleAnalyticsHelper;

public class ActivityBilling extends BaseActivity implements View.OnClickListener {

    BillingHelper billing;
    /**
     * True only between the start of the inventory query and its answer; clicks in that window are
     * dropped.
     */
    private boolean busy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_billing);

        findViewById(R.id.Billing_btBuyMonth).setOnClickListener(this);
        findViewById(R.id.Billing_btBuyLife).setOnClickListener(this);

        billing = new BillingHelper(this, getString(R.string.inapp_billing_publickey));
        billing.setDebugLogging(AppConfig.getDebugMode());

        // Setup is asynchronous; the listener is called once setup completes.
        billing.startSetup(new BillingHelper.SetupListener() {
            @Override
            public final void onIabSetupFinished(BillingResult result) {
                if (result.isSuccess()) {
                    busy = true;
                    billing.queryInventoryAsync(inventoryListener);
                }
            }
        });

        // Remember that the billing screen was seen
        Prefs.putBoolean(this, "pref_billing_seen", Boolean.valueOf(true));

        GoogleAnalyticsHelper.sendScreenView(this, R.string.ga_view_Billing);

        setActionBarTitle(R.string.Billing_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result first so that its purchase flow can complete; only results it
        // does not claim reach the base class.
        if (!billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // A purchase status of 0 means the item is owned
    static boolean isPurchased(Purchase p) {
        return p!=null && p.status == 0;
    }

    private final BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

            busy = false;

            // On failure the ad-free flag is left as it was.
            if (!result.isFailure()) {

                Purchase lifetime = inventory.getPurchase("lic_adfree");
                Purchase subs = inventory.getPurchase("sub_adfree");

                // Owning either product turns ads off and owning neither turns them back on, so
                // this query can also revoke an earlier ad-free state.
                Boolean hasPurchased = false;
                if ((lifetime!=null && isPurchased(lifetime)) || (subs!=null && isPurchased(subs))) {
                    hasPurchased = true;
                }

                InterstitialAds.setAdFree(hasPurchased);
                InterstitialAds.setAdFree(ActivityBilling.this, hasPurchased);
            }
        }
    };

    private final BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public final void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            // Unlike the inventory check, a purchase result only ever turns ads off; a failed or
            // unowned purchase changes nothing.
            if (result.isFailure()) {
                return;
            }
            if (isPurchased(purchase)) {
                // Disable ads
                InterstitialAds.setAdFree(true);
                InterstitialAds.setAdFree(ActivityBilling.this, true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (busy) {
            return;
        }
        switch (v.getId()) {
            case R.id.Billing_btBuyMonth:
                // Subscriptions are offered only when the helper reports support; otherwise the
                // month button does nothing and shows no message.
                billing.checkNotDisposed();
                if (billing.subscriptionsSupported) {
                    if (!InterstitialAds.isAdFree()) {
                        // Each product id goes with its own type string: subs for the subscription
                        // here, inapp for the lifetime product below.
                        billing.launchPurchaseFlow(ActivityBilling.this, "sub_adfree", "subs", purchaseListener, "");
                    } else {
                        Toast.makeText(this, R.string.Billing_alreadyPremium, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.Billing_btBuyLife:
                if (!InterstitialAds.isAdFree()) {
                    billing.launchPurchaseFlow(ActivityBilling.this, "lic_adfree", "inapp", purchaseListener, "");
                } else {
                    Toast.makeText(this, R.string.Billing_alreadyPremium, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The null check keeps onDestroy from failing when billing was never assigned.
        if (null!=billing) {
            billing.dispose();
        }
        super.onDestroy();
    }
}
