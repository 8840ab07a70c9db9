/*
 * Account screen inside the navigation shell. It opens the section named by "extra_section_id", or
 * bookmarks by default, alongside a navigation menu fragment. It offers logout from the options
 * menu. Navigation menu picks go through openSection. An item that needs resolution is opened
 * under its fail action's id, with a dialog listener that later opens the fail button's section. A
 * pick that would produce a fragment of the same class as the current content is ignored.
 */
package elleria.ui.account.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.batch.android.R;
import com.google.android.material.snackbar.Snackbar;

import elleria.library.manager.BaseAccountManager;
import elleria.library.model.init.NavigationCommon;

import unnamed.BookmarksFragment;
import unnamed.ConnectivityUtils;
import unnamed.DrawableUtils;
import unnamed.MenuListener;
import unnamed.NavigationActivity;
import unnamed.NavigationMenuFragment;

public class ActivityAccount extends NavigationActivity implements MenuListener {

    //region Fonction d'helper

    private void logout(){
        // Logs out, then starts whatever intent the account manager returns for a null item.
        // finish() removes this screen from the back stack.
        BaseAccountManager.getInstance().logout(this);
        Intent intent = BaseAccountManager.getInstance().getIntentForItem(this, null);
        startActivity(intent);
        finish();
    }

    //endregion

    //region Réécriture de méthodes
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A successful result for any request code other than 1338 is handled here and never
        // reaches super. Its optional "message" extra is shown as a short snackbar on the content
        // view.
        if (resultCode == Activity.RESULT_OK && requestCode != 1338) {

            if (intent != null && intent.hasExtra("message")) {
                showMessage(findViewById(R.id.content), intent.getStringExtra("message"), Snackbar.LENGTH_SHORT);
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are locked to landscape; either landscape direction follows the sensor.
        if (ConnectivityUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(2131623936);

        // Fragments are placed only on first creation and only if the layout has a content
        // container; after a restore the fragment manager brings them back.
        if (findViewById(R.id.content) != null && savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            Fragment fragment = null;
            final String sectionId = getIntent().getStringExtra("extra_section_id");
            // openSection may return null for an unknown id, in which case the bookmarks fragment
            // is used.
            if (!TextUtils.isEmpty(sectionId))
                fragment = openSection(sectionId, null, null, null);

            transaction.replace(R.id.content, (fragment != null)
                            ? fragment
                            : BookmarksFragment.newInstance()
                    , "content");

            transaction.replace(2131427935, NavigationMenuFragment.create(2), "menu");

            transaction.commit();
        }

        setToolbarTitleRes(2131952537, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(2131689473, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_logout);
        if(menuItem != null) {
            // The logout icon is tinted after inflation because the inflated drawable keeps its
            // own colours.
            menuItem.setIcon(DrawableUtils.tintDrawable(menuItem.getIcon(), getColorCompat(2131099679)));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_logout) {
            logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tous les évènements qui se produisent sur les items du menu passent par ici
     *
     * @param menuItem        Données de l'item cliqué
     * @return Si oui ou non on a réagi à l'évènement
     */
    @Override
    public boolean onMenuItemSelected(@NonNull final NavigationCommon.MenuItem menuItem) {
        String id = menuItem.Id;
        // A non-null fail action means the item cannot open directly. Its id replaces the item's
        // id, and its listener is passed to openSection.
        final NavigationCommon.FilterCommon.FailAction converterEvent = menuItem.needResolution(this);
        DialogInterface.OnClickListener listener = null;

        if (converterEvent != null) {
            id = converterEvent.Id;
            final NavigationCommon.MenuItem converterMenuItem = menuItem;
            final NavigationCommon.FilterCommon.FailAction firstEvent = converterEvent;

            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int which) {
                    // When the dialog button is clicked, this opens the fail action's button
                    // section with the original item's link, then dismisses the dialog.
                    final Fragment newFragment = openSection(
                            firstEvent.Button.Id,
                            converterMenuItem.Link,
                            null,
                            this);

                    if (newFragment != null)
                        showFragment(newFragment, false, true);

                    dialogInterface.dismiss();
                }
            };
        }

        Fragment newFragment = openSection(id, menuItem.Link, converterEvent, listener);

        Fragment oldFragment = getContentFragment();

        // Same class means the same kind of screen is already showing. The fragment is dropped, so
        // nothing is replaced and false is returned.
        if (oldFragment != null && newFragment != null && newFragment.getClass().equals(oldFragment.getClass())) {
            newFragment = null;
        }

        final boolean result = newFragment != null;
        if(result) {
            showFragment(newFragment, false, true);
        }

        return result;
    }
    //endregion
}
