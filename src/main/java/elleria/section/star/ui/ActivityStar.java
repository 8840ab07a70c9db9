/*
 * Shows one person in a PersonFragment placed in the content container. The person id comes first
 * from a VIEW link's URI and then from the "extra_person_id" int extra, and the activity finishes
 * when neither gives one. onCreate sets the layout and loads the fragment only on a fresh start,
 * because a restored state brings back its fragment. onNewIntent stores each new intent and loads
 * its person again.
 */
package elleria.section.star.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.batch.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DeviceChecks;
import unnamed.IntParsing;
import unnamed.LotteryScreens;
import unnamed.PersonFragment;
import unnamed.BaseActivity;
import unnamed.ScreenUtils;

public class ActivityStar extends BaseActivity {

    private void loadPersonFromIntent(final Intent intent) {

        // -1 marks "no id" for both sources, and an id of 0 still counts as valid because the
        // check below is > -1.
        int personId = parsePersonId(intent, -1);
        if (personId == -1) {

            // The extra is read only when the intent has extras; with none, the id stays -1 and
            // the activity finishes.
            if (intent.getExtras() != null) {
                personId = intent.getIntExtra("extra_person_id", -1);
            }
        }

        if (personId > -1) {

            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().j();
            // The optional "extra_image" string is handed to the fragment along with the id and
            // may be null.
            fragmentTransaction.o(R.id.content, PersonFragment.newInstance(personId, intent.getStringExtra("extra_image")));
            fragmentTransaction.i();

        } else {
            finish();
        }
    }

    private void configureLayout() {

        int windowWidthDp = ScreenUtils.getScreenWidthDp(getResources());

        // Margins are adjusted only on windows narrower than 800 dp. Tablets get floating margins,
        // and phones get fixed margins plus a bottom offset.
        if (windowWidthDp < 800) {

            boolean tabletDevice = DeviceChecks.isTablet(this);
            if (tabletDevice) {
                setFloatingMargins((ViewGroup) findViewById(2131427999),
                        ScreenUtils.getStatusBarHeight(this), 0);
            } else {
                setFixedMargins((ViewGroup) findViewById(2131427999),
                        ScreenUtils.getStatusBarHeight(this));

                setBottomOffset(getDimensionPixelSize(2131099754));
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content view
        setContentView(2131623960);

        // Toolbar
        setSupportActionBar((Toolbar) findViewById(com.taltator.addapptr.R.id.toolbar));

        configureLayout();

        // On recreation the intent is not parsed again, so the restored fragment stays.
        if (savedInstanceState == null) {
            loadPersonFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Defining new intent for future reference
        this.setIntent(intent);

        // Each new intent replaces the shown person, and an intent without a usable id finishes
        // the activity even while a person is on screen.
        loadPersonFromIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                //  Start another screen if this activity is the task root
                if (isTaskRoot()) {
                    // Up starts the LotteryScreens intent only when this screen is the task root,
                    // for example when a link opened it; the call still falls through to super.
                    startActivity(LotteryScreens.Companion.createIntent(this));
                }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Read the star id from the intent url.
     *
     * @param intent intent to read
     * @param defaultPersonId id to return if parsing has failed
     * @return personId or defaultPersonId if parsing has failed
     */
    public int parsePersonId(final Intent intent, int defaultPersonId) {

        // Only VIEW intents with data are parsed, and anything else returns the caller's default
        // unchanged.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {

            final Uri data = intent.getData();
            if (data != null) {

                final String scheme = data.getScheme();
                final String host = data.getHost();

                // Any scheme containing "http", https included, is read from the path; other
                // schemes need the host "star" and an id query parameter.
                if (scheme.contains("http")) {

                    //  /biographie/id-slug/
                    String regex = "\\/biographie\\/(\\d+)-.*/";

                    // With find(), "/biographie/42-some-slug/" matches anywhere in the path and
                    // gives "42". Without a slash after the slug there is no match, and the
                    // default is kept.
                    Pattern regexPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                    Matcher regexPatternMatcher = regexPattern.matcher(data.getPath());

                    //  Only 1 identified group
                    if (regexPatternMatcher.find() && regexPatternMatcher.groupCount() == 1) {

                        String personId = regexPatternMatcher.group(1);
                        // A matched group that fails to parse gives -1, not the caller's default.
                        defaultPersonId = IntParsing.parseInt(personId, -1);
                    }
                } else if (host.equalsIgnoreCase("star")) {

                    // scheme://star?id=123456 e.g
                    // We search a "id" parameter
                    String param = data.getQueryParameter("id");
                    defaultPersonId = IntParsing.parseInt(param, -1);
                }
            }
        }

        return defaultPersonId;
    }
}
