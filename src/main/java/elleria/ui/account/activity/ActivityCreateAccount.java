/*
 * Account-creation flow that swaps screens through the inherited showFragment. Signup and login
 * screens receive the chosen ProviderInfo as arguments. The chooser and welcome screens take none.
 */
package elleria.ui.account.activity;

import android.os.Bundle;
import android.text.TextUtils;

import unnamed.BaseAccountActivity;
import unnamed.NavigationHelper;
import unnamed.ProviderChooserFragment;
import unnamed.ProviderInfo;
import unnamed.ProviderLoginFragment;
import unnamed.ProviderSignupFragment;
import unnamed.WelcomeFragment;
import unnamed.xb;

public class ActivityCreateAccount extends BaseAccountActivity {

    public void showProviderSignup(ProviderInfo info) {
        xb fragment = new ProviderSignupFragment();
        
        Bundle args = new Bundle();
        // Same key as in showProviderLogin, so both provider screens carry the info under one
        // name.
        args.putParcelable("extra_provider_infos", info);
        fragment.setArguments(args);

        showFragment(fragment);
    }

    public void showProviderLogin(ProviderInfo info) {
        xb fragment = new ProviderLoginFragment();

        Bundle args = new Bundle();
        args.putParcelable("extra_provider_infos", info);
        fragment.setArguments(args);

        showFragment(fragment);
    }

    public void checkAccountAndProceed() {
        String token = NavigationHelper.getToken(getApplicationContext());
        // A null or empty token means no account, so the provider chooser is shown. Any stored
        // token means the user is already signed in, and the activity simply closes.
        if (TextUtils.isEmpty(token)) {
            showFragment(new ProviderChooserFragment());
        } else {
            finish();
        }
    }

    public void showWelcome() {
        showFragment(new WelcomeFragment());
    }
}
