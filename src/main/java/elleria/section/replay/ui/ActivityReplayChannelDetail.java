/*
 * Shows the replay programs of one channel as pager pages under a tab strip. A genre fragment
 * filters these pages, and a bottom panel appears when a program is chosen without a logged-in
 * account. onCreate finds the views and reads the channel and genre from the intent or from saved
 * state. onPostCreate fills the action bar, attaches the pager and genre fragment, and hides the
 * panel at once. A successful return from the login or guide screen makes onResume retry the last
 * chosen program through showReplay.
 */
package elleria.section.replay.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import elleria.R;
import elleria.ui.account.activity.ActivityLogin;

import unnamed.AccountManager;
import unnamed.ActionBar;
import unnamed.BaseActivity;
import unnamed.DrawableUtils;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.IntentHelper;
import unnamed.OnGenreChangedListener;
import unnamed.ReplayChannel;
import unnamed.ReplayChannelPagerAdapter;
import unnamed.ReplayGenresFragment;
import unnamed.ReplayProgram;
import unnamed.ReplayProgramFragment;
import unnamed.aab;
import unnamed.akz;
import unnamed.wr;
import unnamed.wt;

public class ActivityReplayChannelDetail extends BaseActivity implements View.OnClickListener, OnGenreChangedListener {

    public ReplayChannel replayChannel;
    /**
     * 0 means no genre filter; onPrepareOptionsMenu tints the genre icon black for 0 and red for
     * any other id.
     */
    public int genreId;
    private ViewPager viewPager;
    private ReplayChannelPagerAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    private DrawerLayout drawerLayout;
    private View headerView;
    private View loginButton;
    private View genreButton;
    private View bottomPanel;
    /**
     * Starts true so that the first hideBottomPanel call from onPostCreate actually hides the
     * panel; it tracks whether the panel is slid into view.
     */
    private boolean panelShown = true;
    private ReplayProgram program;
    /**
     * Set by onActivityResult after an OK result from the login or guide screen, and cleared by
     * showReplay.
     */
    private boolean resultPending = false;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_replay_channel_detail);

        viewPager = findViewById(R.id.pager);

        tabStrip = findViewById(R.id.tabs);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.a();

        viewPager.setOffscreenPageLimit(2);

        // When the layout has no tab strip, one is inflated inside a header view, which
        // onPostCreate places in the action bar.
        if (tabStrip == null) {
            final LayoutInflater mInflater = LayoutInflater.from(this);
            headerView = mInflater.inflate(R.layout.header_sliding_tab, null);
            tabStrip = headerView.findViewById(R.id.tabs);
        }

        adapter = new ReplayChannelPagerAdapter(this, getSupportFragmentManager());

        Intent intent = getIntent();

        // A saved genre wins over the intent extra, so a genre picked before recreation survives
        // it.
        if (savedInstanceState != null) {
            genreId = savedInstanceState.getInt("extra_genre_id", 0);
        } else {
            genreId = intent.getIntExtra("extra_genre_id", 0);
        }

        replayChannel = intent.getParcelableExtra("extra_channel_replay");

        loginButton = findViewById(R.id.action_button_login);
        genreButton = findViewById(R.id.action_button_genre);
        bottomPanel = findViewById(R.id.bottom_panel);

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.a(15);
            actionBar.b();

            // channel logo, inset on its right side, shown in the action bar
            ImageLoader.load(this, replayChannel.getLogo().resizedUrl(ImageLoader.getImageFormat(getResources())), ImageLoader.getPlaceholder(getResources(), R.drawable.programmes_chaine_404),
                    new ImageLoadCallback() {
                        @Override public final void onBitmapLoaded(ImageView img, Bitmap bitmap) {
                            // Insets the logo 8 dp on its right so it does not touch the channel
                            // name, e.g. 24 px at a density of 3.
                            final int channelLogoOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
                            LayerDrawable drawable = new LayerDrawable(new Drawable[]{new BitmapDrawable(getResources(), bitmap)});
                            drawable.setLayerInset(0, 0, 0, channelLogoOffset, 0);
                            actionBar.a(drawable);
                        }
                    });
            actionBar.a(replayChannel.name);

            // The header is added only when it was inflated in onCreate and does not already have
            // a parent.
            if (headerView != null && headerView.getParent() == null) {
                actionBar.c();
                actionBar.a(headerView, new akz(-2, -1, Gravity.CENTER_HORIZONTAL));
            }
        }

        viewPager.setAdapter(adapter);

        if (tabStrip != null)
            tabStrip.setViewPager(viewPager);

        ReplayGenresFragment detailFragment;
        // The genre fragment is created only on first launch; after recreation the fragment
        // manager already holds it, so it is looked up by its container id instead of being added
        // a second time.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("extra_genre_id", genreId);
            detailFragment = (ReplayGenresFragment) wt.instantiate(this, ReplayGenresFragment.class.getName(), args);
            getSupportFragmentManager().a().b(R.id.detail_fragment, detailFragment).c();
        } else {
            detailFragment = (ReplayGenresFragment) getSupportFragmentManager().a(R.id.detail_fragment);
        }

        // Set in both branches, so a restored fragment also reports genre changes to this
        // activity.
        detailFragment.listener = this;

        loginButton.setOnClickListener(this);
        genreButton.setOnClickListener(this);

        if (bottomPanel != null) {
            // Passing false gives a 0 ms animation, so the panel starts hidden with no visible
            // slide.
            hideBottomPanel(false);
        }

    }

    @Override
    public void onBackPressed() {
        // While the panel is shown, Back slides it away instead of leaving the screen.
        if (panelShown) {
            hideBottomPanel(true);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_genre_id", genreId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Android delivers onActivityResult before onResume, so after a successful login or guide
        // return the last chosen program goes through showReplay again.
        if (resultPending && program != null)
            showReplay(program);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1337 and 1338 are the codes onClick uses for the login and guide screens; other codes or
        // a cancelled result leave resultPending unchanged.
        if ((requestCode == 1337 || requestCode == 1338) && resultCode == Activity.RESULT_OK)
            resultPending = true;

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_button_genre:
                startActivityForResult(IntentHelper.getGuideIntent(this, false), 1338);
                break;
            case R.id.action_button_login:
                Intent intentLogin = new Intent(this, ActivityLogin.class);
                startActivityForResult(intentLogin, 1337);
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem genresItem = menu.findItem(R.id.action_genres);

        if (genresItem != null) {
            final int colorGenres = genreId == 0 ? R.color.black : R.color.red_video;
            final Drawable iconFilter = DrawableUtils.tint(genresItem.getIcon(), aab.c(this, colorGenres));
            genresItem.setIcon(iconFilter);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_replay_channel_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case R.id.action_genres :
                // The same Gravity.END side is checked and then handled in both branches, so the
                // menu item acts on the drawer at the end edge.
                if (drawerLayout.d(Gravity.END)) {
                    drawerLayout.c(Gravity.END);
                } else {
                    drawerLayout.b(Gravity.END);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public final void onGenreChanged(int id) {
        if (drawerLayout.d(Gravity.END)) {
            drawerLayout.c(Gravity.END);
        }

        // Only a different genre rebuilds the pager. The new adapter makes the pages reload for
        // that genre, the previous page index is restored without animation, and the menu is
        // invalidated so the genre icon is tinted again.
        if (id != genreId) {
            genreId = id;
            final int c = viewPager.getCurrentItem();
            adapter = new ReplayChannelPagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(c, false);
            supportInvalidateOptionsMenu();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideBottomPanel(boolean animated) {
        if (panelShown) {
            panelShown = false;

            if (bottomPanel != null) {
                // Slides the panel down by 153 dp, e.g. 459 px at a density of 3, starting from
                // its resting position at 0.
                final float panelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 153, getResources().getDisplayMetrics());
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomPanel, "translationY", 0, panelSize);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(animated ? 500 : 0);
                animator.start();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showBottomPanel() {
        // Showing is always animated over 500 ms; without a panel view it does nothing and
        // panelShown stays unchanged.
        if (!panelShown && bottomPanel != null) {
            panelShown = true;
            final float panelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 153, getResources().getDisplayMetrics());
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomPanel, "translationY", panelSize, 0);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(500);
            animator.start();
        }

    }

    public final void showReplay(ReplayProgram replayProgram) {
        // The program is remembered before the account check, so onResume can retry it after a
        // login.
        this.program = replayProgram;

        if (AccountManager.getAccount(this).isLoggedIn()) {
            if (panelShown) {
                hideBottomPanel(true);
            }

            final Bundle args = new Bundle();
            args.putParcelable("extra_prog_replay", replayProgram);
            showFragment((wr) wt.instantiate(this, ReplayProgramFragment.class.getName(), args));
        } else {
            // Without a logged-in account the program is not opened; only the panel is revealed.
            showBottomPanel();
        }

        // Clearing the flag here stops onResume from reopening the same program every time the
        // activity resumes.
        resultPending = false;
    }

}
