/*
 * Shows a news article on phones, or a master-detail news view on tablets, inside a single
 * fragment slot tagged "content". onCreate sets the window, the layout and the toolbar. It then
 * locks tablets to sensor landscape, while phones build the container through setupLayout, which
 * runs again on every phone configuration change. loadContent reads "extra_news_id" and runs on
 * first creation and again from onNewIntent, so a reused activity switches article by keeping,
 * updating or replacing that fragment. A TrackingHelper is started in onStart, stopped in onStop,
 * and its data is returned by getTrackingData.
 */
package elleria.section.news.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.lorveria.R;

import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.DisplayUtils;
import unnamed.IntentFactory;
import unnamed.NewsDetailFragment;
import unnamed.NewsMasterDetailFragment;
import unnamed.TrackingDataProvider;
import unnamed.TrackingHelper;
import unnamed.ea;
import unnamed.gs;
import unnamed.ko;

/**
 * Cette activité contient les articles d'actualités.
 */
public class ActivityNewsDetail extends BaseActivity implements TrackingDataProvider {

    /**
     * Created in onCreate; onStart, onStop and getTrackingData still test it for null before each
     * use.
     */
    private TrackingHelper tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWindowDrawable(2131231009);

        tracker = new TrackingHelper();

        // The content view has to exist before setupLayout and the toolbar lookup, since both
        // search for views inside it.
        setContentView(2131623949);

        // tablette : orientation paysage imposée
        if (DeviceUtils.isTablet(this)) {
            // Tablets never call setupLayout here or in onConfigurationChanged, so their container
            // keeps its layout-file settings.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setupLayout();
        }

        setSupportActionBar((Toolbar) findViewById(com.taltator.addapptr.R.id.toolbar));

        setupHomeButton();

        // initialisation
        if (savedInstanceState == null) {
            // On recreation the framework restores the fragment added earlier, so loading only on
            // a fresh start avoids replacing it.
            loadContent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Stores the new intent so that later getIntent calls return it instead of the launching
        // one.
        setIntent(intent);

        loadContent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (tracker != null) {
            tracker.start(this);
        }
    }

    @Override
    public void onStop() {
        if (tracker != null) {
            // Stops tracking before the superclass handles onStop, mirroring onStart, which starts
            // it only after super.onStart.
            tracker.stop(this);
        }
        super.onStop();
    }

    @Override
    public final ea getTrackingData() {
        if (tracker != null) {
            return tracker.getTrackingData();
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home intent is started only when this activity is its task's root; in every
                // case the item still goes to the superclass, whose result is returned.
                if (isTaskRoot()) {
                    // Rajoute l'intent de la home
                    startActivity(IntentFactory.createHomeIntent(this));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!DeviceUtils.isTablet(this)) {
            // Phones rebuild on each change so that the container size and theme colour follow the
            // new orientation.
            setupLayout();
        }
    }

    /**
     * Configure la mise en page du conteneur
     */
    private void setupLayout() {
        ViewGroup container = findViewById(2131427902);

        // Clearing first stops repeated calls, one per configuration change, from stacking old
        // children.
        container.removeAllViews();

        if (DeviceUtils.isLandscape(this)) {
            // Both branches use 1.2 times the action bar height, truncated: a 56 px bar gives 67
            // px (67.2). Orientation only selects the container setup and the theme colour.
            setupLandscapeContainer(container, (int) (DisplayUtils.getActionBarHeight(this) * 1.2));

            setThemeColor(gs.c(this, 2131100017));
        } else {
            setupPortraitContainer(container, (int) (DisplayUtils.getActionBarHeight(this) * 1.2));

            setThemeColor(gs.c(this, 2131099752));
        }
    }

    /**
     * Charge le contenu de l'activité
     *
     * @param intent Intent
     */
    private void loadContent(Intent intent) {
        // Only positive ids count, so a missing extra (-1) and an id of 0 are both treated as "no
        // article".
        int newsId = -1;
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("extra_news_id")) {
            newsId = extras.getInt("extra_news_id");
        }
        // cherche le contenu existant
        ko current = getSupportFragmentManager().a("content");

        // nouveau fragment
        if (current == null) {
            // tablette
            if (DeviceUtils.isTablet(this)) {
                // On tablets a master-detail fragment is always created, with the article
                // preselected only when the id is valid.
                if (newsId > 0) {
                    current = NewsMasterDetailFragment.Companion.newInstance(newsId);
                } else {
                    current = new NewsMasterDetailFragment();
                }
            } else {
                // smartphone
                if (newsId > 0) {
                    current = NewsDetailFragment.Companion.newInstance(newsId, extras);
                } else {
                    // A phone with no valid id finishes and returns before the transaction, so no
                    // fragment is added.
                    finish();

                    // on stoppe tout de suite l'initialisation
                    return;
                }
            }
        } else if (current instanceof NewsMasterDetailFragment) {
            // The existing master-detail fragment is kept and switched to the new article; with no
            // valid id it is left unchanged but still re-committed below.
            if (newsId > 0) {
                ((NewsMasterDetailFragment) current).showNews(newsId);
            }
        } else {
            // Any other existing fragment is replaced: by a detail fragment for a valid id,
            // otherwise by a master-detail fragment.
            if (newsId > 0) {
                current = NewsDetailFragment.Companion.newInstance(newsId, extras);
            } else {
                current = new NewsMasterDetailFragment();
            }
        }
        // affiche
        getSupportFragmentManager().a().b(R.id.content, current, "content").c();
    }
}
