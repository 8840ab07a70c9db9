/*
 * Shows a consent screen listing IAB purposes and features, plus an extra row for other partners
 * while simple consent is undecided, and hands the result to a static close listener. onCreate
 * starts a translated vendor list download. The provider then calls onVendorlistReady, which fills
 * the list, or onFailedToGetVendorlist, which clears the listener and closes. The screen can be
 * left only through the save button, which encodes the consent, finishes and calls the listener
 * once. A chosen language replaces the process default locale while the activity lives and is
 * restored on finish.
 */
package com.taltator.addapptr;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.taltator.addapptr.consent.ConsentActivityListAdapter;
import com.taltator.addapptr.consent.EncodedIABConsent;
import com.taltator.addapptr.consent.Feature;
import com.taltator.addapptr.consent.IABVendorlistProvider;
import com.taltator.addapptr.consent.IABVendorsListDialog;
import com.taltator.addapptr.consent.NonIABVendor;
import com.taltator.addapptr.consent.Purpose;
import com.taltator.addapptr.module.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity handling vendors and features consent details.
 */
public class ConsentActivity extends Activity implements IABVendorlistProvider.Delegate {
    public static final String CONSENT_ACTIVITY_SHOWN = "AATKIT_CONSENT_ACTIVITY_SHOWN";
    public static final String INTENT_SIMPLE_CONSENT_ENABLED = "SIMPLE_CONSENT_ENABLED";
    public static final int CONSENT_SCREEN_ID = 1;
    private static final String STATE_ORIGINAL_LOCALE = "ORIGINAL_LOCALE";

    /**
     * Static, so it can be set before the activity starts; it is nulled after one use, so a second
     * save click does nothing.
     */
    public static OnCloseListener listener;
    /**
     * Compared with the lowercased default language in attachBaseContext; null leaves the locale
     * untouched.
     */
    public static String selectedLanguage;
    /**
     * Non-null only when this activity replaced the default locale, so finish knows whether to
     * restore it.
     */
    public Locale originalLocale;
    public final IABVendorlistProvider vendorlistProvider = new IABVendorlistProvider(this);
    public IABVendorlistProvider.IABConsentData iabConsentData;
    public Purpose simpleConsentPurpose;

    public static void setSelectedLanguage(String value) {
        selectedLanguage = value;
    }

    public static void setOnCloseListener(OnCloseListener listener) {
        ConsentActivity.listener = listener;
    }

    private void presentPurposesList() {
        // A raw list mixes Purpose and Feature objects so that one adapter renders both kinds.
        final List elements = new ArrayList<>(iabConsentData.getPurposes());
        elements.addAll(iabConsentData.getFeatures());

        // The extra other-partners row is added only while simple consent is neither withheld nor
        // obtained.
        if (ConsentHelper.getSimpleConsent() != AATKit.Consent.WITHHELD && ConsentHelper.getSimpleConsent() != AATKit.Consent.OBTAINED) {
            elements.add(simpleConsentPurpose);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                ListView listView = findViewById(R.id.listView);

                listView.setAdapter(new ConsentActivityListAdapter(ConsentActivity.this, elements));
                listView.setVisibility(View.VISIBLE);
                findViewById(R.id.saveConsentSettingsButton).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Example: selectedLanguage "de" with default en_US gives "de" != "en", so the default
        // becomes German and the base context gets a matching configuration; "en" skips all of
        // this.
        if (selectedLanguage != null && !selectedLanguage.equals(Locale.getDefault().getLanguage().toLowerCase())) {
            originalLocale = Locale.getDefault();
            Locale locale = new Locale(selectedLanguage);
            // This changes the process-wide default, not just this activity, which is why finish
            // puts it back.
            Locale.setDefault(locale);
            Configuration config = new Configuration(newBase.getResources().getConfiguration());
            config.setLocale(locale);
            newBase = newBase.createConfigurationContext(config);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void finish() {
        // Restores only when this instance replaced the default.
        if (originalLocale != null) {
            Locale.setDefault(originalLocale);
        }

        super.finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        //NOP - reject back key press, leave only via Save Consent Settings button click.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the default is already the chosen language, so attachBaseContext leaves
        // originalLocale null; the saved bundle recovers it.
        if (savedInstanceState != null && originalLocale == null) {
            originalLocale = (Locale) savedInstanceState.getSerializable(STATE_ORIGINAL_LOCALE);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }

        setTitle(R.string.aatkit_cmp_consent);
        setContentView(R.layout.aatkit_activity_consent);

        // Id -1 marks the other-partners row; its enabled flag is what the listener later receives
        // as isConsentGiven.
        simpleConsentPurpose = new Purpose(-1, false, getString(R.string.aatkit_cmp_more_partners), getString(R.string.aatkit_cmp_explanation_2));

        boolean simpleConsentEnabled = getIntent().getBooleanExtra(INTENT_SIMPLE_CONSENT_ENABLED, false);
        simpleConsentPurpose.setEnabled(simpleConsentEnabled);

        // Posting to the decor view defers the shown broadcast until the view's message queue runs
        // it, after onCreate has returned.
        getWindow().getDecorView().getRootView().post(new Runnable() {
            @Override
            public void run() {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(CONSENT_ACTIVITY_SHOWN);
                sendBroadcast(broadcastIntent);
            }
        });

        vendorlistProvider.downloadTranslatedVendorlist(selectedLanguage, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (originalLocale != null) {
            outState.putSerializable(STATE_ORIGINAL_LOCALE, originalLocale);
        }
    }

    @Override
    public void onFailedToGetVendorlist() {
        // Nulling the listener means no consent result is delivered when the vendor list cannot be
        // loaded.
        listener = null;

        finish();
    }

    @SuppressWarnings("unused")
    public void onSaveConsentSettingsButtonClick(View view) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(this, "Save consent settings button has been clicked.");
        }

        if (listener == null) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v(this, "Listener has already been cleared, ignoring this save consent settings button click.");
            }
            return;
        }

        // The consent is encoded from iabConsentData before finishing; the listener then gets it
        // together with the other-partners flag.
        EncodedIABConsent encodedIABConsent = new EncodedIABConsent(CONSENT_SCREEN_ID, iabConsentData);

        finish();

        listener.onClosed(encodedIABConsent, simpleConsentPurpose.isEnabled());
        listener = null;
    }

    @Override
    public void onVendorlistReady(IABVendorlistProvider.IABConsentData iabConsentData) {
        this.iabConsentData = iabConsentData;

        presentPurposesList();
    }

    public void showFeatureDetailsDialog(Feature feature) {
        IABVendorsListDialog.showFilteredByFeature(this, iabConsentData.getVendors(), feature);
    }

    public void showPurposeDetailsDialog(Purpose purpose) {
        IABVendorsListDialog.showFilteredByPurpose(this, iabConsentData.getVendors(), purpose);
    }

    public void showSimpleConsentDetailsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View dialogLayout = getLayoutInflater().inflate(R.layout.aatkit_cmp_details_dialog, null);
        ListView listView = dialogLayout.findViewById(R.id.cmp_list_view);

        listView.setAdapter(new NonIABVendor.ListAdapter(this));
        builder.setView(dialogLayout);
        builder.setTitle(getString(R.string.aatkit_cmp_more_partners))
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        // Not cancelable, so only the OK button closes the dialog.
        dialog.setCancelable(false);

        dialog.show();

    }

    public interface OnCloseListener {
        void onClosed(EncodedIABConsent consent, boolean isConsentGiven);
    }
}
