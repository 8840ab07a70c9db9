/*
 * Shows a news item, with an optional header video player. onCreate loads the ads bundle,
 * registers a local receiver for player events, creates the PlayerController and builds the header
 * on phones. On a fresh start it then picks a content fragment from the intent's news id.
 * onNewIntent reruns that choice and resets the header video controller. The anonymous
 * HeaderVideoController builds player argument bundles that include adsConfigBundle, and it takes
 * back presses first. The two attach methods decide autoplay before passing a video id to it.
 * onDestroy releases the controller and unregisters the receiver.
 */
package elleria.section.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorveria.R;

import elleria.section.video_player.library.model.VideoLiteCommon;
import elleria.ui.main.MainActivity;

import unnamed.AdsConfiguration;
import unnamed.BaseActivity;
import unnamed.FragmentTransaction;
import unnamed.HeaderVideoController;
import unnamed.Intrinsics;
import unnamed.LocalBroadcastManager;
import unnamed.MessageHelper;
import unnamed.NetworkUtils;
import unnamed.NewsDetail;
import unnamed.NewsDetailFragment;
import unnamed.NewsDetailPagerFragment;
import unnamed.NewsTabletFragment;
import unnamed.PlayerController;
import unnamed.PlayerControls;
import unnamed.PlayerControlsProvider;
import unnamed.RemoteFeatures;
import unnamed.ScreenUtils;
import unnamed.StringsKt;
import unnamed.TrackingHelper;
import unnamed.VideoPlayer;

public final class ActivityNewsDetail extends BaseActivity implements PlayerControlsProvider {
    /**
     * Ads configuration for the news section, set in onCreate. It is copied into every player
     * bundle when non-null.
     */
    public Bundle adsConfigBundle;
    /**
     * Created in onCreate and null before that, which is why getPlayerControls and the start and
     * stop hooks check it.
     */
    public PlayerController playerController;

    /**
     * The header video controller, which calls back here to get a fresh argument bundle each time.
     */
    public final HeaderVideoController playerArgsFactory = new HeaderVideoController(this) {

        @Override
        public Bundle createPlayerArguments(boolean autoplay) {
            // Most options are fixed: header integration, muted by default, removal on completion,
            // and cast disabled. Only the scroll play/pause flag depends on autoplay.
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_force_autoplay_now", autoplay);
            boolean z = true;
            bundle.putBoolean("extra_sync_is_header_integration", true);
            bundle.putBoolean("extra_default_autoplay_enabled", true);
            bundle.putBoolean("extra_remove_when_video_completed", true);
            bundle.putBoolean("extra_default_sound_enabled", false);
            bundle.putBoolean("extra_display_autoplay_settings", true);
            bundle.putBoolean("extra_display_fullscreen_button", true);
            bundle.putBoolean("extra_disable_cast", true);
            bundle.putInt("extra_ui_flag_default", 1536);
            // A forced autoplay turns scroll-driven play/pause off.
            if (autoplay) {
                bundle.putBoolean("extra_play_pause_video_when_scroll_change", false);
            } else {
                // Otherwise scroll play/pause stays on unless autoplay is enabled in settings but
                // canAutoplay says it cannot run now. For example, enabled plus canAutoplay false
                // gives false; every other combination gives true.
                VideoPlayer.Companion autoplayConfig = VideoPlayer.Companion;
                Context applicationContext = ActivityNewsDetail.this.getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                if (autoplayConfig.isAutoplayEnabled(applicationContext)) {
                    VideoPlayer.Companion autoplayCheck = VideoPlayer.Companion;
                    Context appContext = ActivityNewsDetail.this.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(appContext, "applicationContext");
                    if (!autoplayCheck.canAutoplay(appContext)) {
                        z = false;
                    }
                }

                bundle.putBoolean("extra_play_pause_video_when_scroll_change", z);
            }
            bundle.putString("extra_tracking_brightcove_destination", TrackingHelper.buildDestination("header", "program"));

            Resources resources = ActivityNewsDetail.this.getResources();
            bundle.putInt("extra_buttonsbar_bottom_padding", resources.getDimensionPixelSize(2131165930));

            // The ads bundle is attached only once onCreate has loaded a non-null one.
            Bundle bundle2 = ActivityNewsDetail.this.adsConfigBundle;
            if (bundle2 != null) {
                bundle.putBundle("extra_ads_configuration_bundle", bundle2);
            }
            return bundle;
        }
    };

    /**
     * Shows a message when the player reports that autoplay settings were disabled. All other
     * player events are ignored.
     */
    public final BroadcastReceiver playerEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                Intrinsics.throwParameterIsNullException("context");
                throw null;
            } else if (intent == null) {
                Intrinsics.throwParameterIsNullException("intent");
                throw null;
            } else if ("action_video_player_event".equals(intent.getAction()) && "event_autoplay_settings_disable".equals(intent.getStringExtra("key_event_type"))) {
                MessageHelper.show(ActivityNewsDetail.this, 2131952221, new Object[]{"header"});
            }
        }
    };

    /**
     * Decides autoplay for the item's header video and returns showVideo's result, with the final
     * showVideo flag set to true.
     */
    public final boolean attachVideoPlayer(NewsDetail item, ViewGroup viewGroup) {
        Boolean touchExplorationEnabled;
        if (item == null) {
            Intrinsics.throwParameterIsNullException("newsDetail");
            throw null;
        } else if (viewGroup != null) {
            String videoId = null;
            VideoLiteCommon video = item.video;
            // Only a brightcove video (case-insensitive match) on an item with no positive mediaId
            // yields a video id. Otherwise null is passed to showVideo.
            if (video != null && item.mediaId <= 0 && StringsKt.equals(video.Platform, "brightcove", true)) {
                videoId = item.video.ProviderId;
            }

            boolean autoplay = false;
            Object systemService = getApplicationContext().getSystemService("accessibility");
            if (!(systemService instanceof AccessibilityManager)) {
                systemService = null;
            }

            AccessibilityManager accessibilityManager = (AccessibilityManager) systemService;
            if (accessibilityManager != null) {
                // Touch exploration counts only when accessibility is also enabled. A missing
                // manager gives null, which the check below treats as off.
                touchExplorationEnabled = Boolean.valueOf(accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled());
            } else {
                touchExplorationEnabled = null;
            }

            // Autoplay needs a phone, the remote feature flag and no touch exploration. For
            // example, a tablet never autoplays here, and neither does a phone with the flag off.
            if (!ScreenUtils.isTablet(this) && RemoteFeatures.isEnabled("programdetail_header_autoplay")
                    && (touchExplorationEnabled != null ? !touchExplorationEnabled.booleanValue() : true)) {
                autoplay = true;
            }

            return this.playerArgsFactory.showVideo(videoId, viewGroup, autoplay, true);
        } else {
            Intrinsics.throwParameterIsNullException("container");
            throw null;
        }
    }

    /**
     * Same video id rule as attachVideoPlayer, but autoplay also requires a connection that is not
     * a mobile network. showVideo receives false as its last flag.
     */
    public final boolean attachVideoPlayerNoAutoplay(NewsDetail item, ViewGroup viewGroup) {
        Boolean touchExplorationEnabled;
        if (item == null) {
            Intrinsics.throwParameterIsNullException("newsDetail");
            throw null;
        } else if (viewGroup != null) {
            String videoId = null;
            VideoLiteCommon video = item.video;
            if (video != null && item.mediaId <= 0 && StringsKt.equals(video.Platform, "brightcove", true)) {
                videoId = item.video.ProviderId;
            }

            Object systemService = getApplicationContext().getSystemService("accessibility");
            boolean autoplay = false;
            if (!(systemService instanceof AccessibilityManager)) {
                systemService = null;
            }

            AccessibilityManager accessibilityManager = (AccessibilityManager) systemService;
            if (accessibilityManager != null) {
                touchExplorationEnabled = Boolean.valueOf(accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled());
            } else {
                touchExplorationEnabled = null;
            }

            // A null touch exploration value counts as false, so a missing accessibility manager
            // still allows autoplay.
            if (!ScreenUtils.isTablet(this) &&
                    RemoteFeatures.isEnabled("programdetail_header_autoplay") &&
                    !NetworkUtils.isMobileNetwork(this) &&
                    (touchExplorationEnabled != null ? touchExplorationEnabled.booleanValue() : false) != true) {
                autoplay = true;
            }
            return this.playerArgsFactory.showVideo(videoId, viewGroup, autoplay, false);
        } else {
            Intrinsics.throwParameterIsNullException("container");
            throw null;
        }
    }

    @Override
    @Nullable
    public PlayerControls getPlayerControls() {
        PlayerController controller = this.playerController;
        if (controller != null) {
            return controller.getControls();
        }
        return null;
    }

    /**
     * Chooses the content fragment from the intent's news id, using -1 when the extra is absent.
     * The result is added under the tag "content".
     */
    public final void showNewsContent(Intent intent) {
        Fragment fragment;
        Bundle extras = intent.getExtras();
        int newsId = -1;
        if (extras != null && extras.containsKey("extra_news_id")) {
            newsId = extras.getInt("extra_news_id");
        }

        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("content");
        // With no existing fragment, a tablet gets NewsTabletFragment, passing the id only when it
        // is positive. A phone gets a detail fragment, or the activity finishes when no positive
        // id is present.
        if (fragmentByTag == null) {
            if (ScreenUtils.isTablet(this)) {
                if (newsId > 0) {
                    fragment = NewsTabletFragment.Companion.newInstance(newsId);
                } else {
                    fragment = NewsTabletFragment.Companion.newInstance();
                }
            } else if (newsId > 0) {
                fragment = NewsDetailFragment.Companion.newInstance(newsId, extras);
            } else {
                finish();
                return;
            }
            fragmentByTag = fragment;
        } else if (fragmentByTag instanceof NewsTabletFragment) {
            if (newsId > 0) {
                Fragment childFragment = ((NewsTabletFragment) fragmentByTag).getChildFragmentManager().findFragmentById(2131427736);
                // If the child is missing or of another type, the id is not shown.
                if (!(childFragment instanceof NewsDetailPagerFragment)) {
                    childFragment = null;
                }

                NewsDetailPagerFragment pagerFragment = (NewsDetailPagerFragment) childFragment;
                if (pagerFragment != null) {
                    pagerFragment.showNews(newsId);
                }

            }
        } else if (newsId > 0) {
            fragmentByTag = NewsDetailFragment.Companion.newInstance(newsId, extras);
        } else {
            fragmentByTag = NewsTabletFragment.Companion.newInstance();
        }

        // Reached on every path that did not finish the activity, including when the existing
        // fragment is reused.
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.a(R.id.content, fragmentByTag, "content");
        tx.a();
    }

    /**
     * Rebuilds the header container from empty, with a height of 1.2 times the action bar height.
     * Landscape gets a plain header and one status bar color; portrait gets a collapsing header
     * and another. Example: a 56 px action bar gives 67 px (67.2 truncated).
     */
    public final void updateAdLayout() {
        ViewGroup viewGroup = (ViewGroup) findViewById(2131427916);
        // Clearing first keeps repeated calls, such as one per rotation, from stacking header
        // views.
        viewGroup.removeAllViews();

        if (ScreenUtils.isLandscape(this)) {
            int height = (int) (ScreenUtils.getActionBarHeight(this) * 1.2);
            setupHeader(viewGroup, height, 0);
            setStatusBarColor(getColorCompat(2131100029));
            return;
        }
        setupCollapsingHeader(viewGroup, (int) (ScreenUtils.getActionBarHeight(this) * 1.2));
        setStatusBarColor(getColorCompat(2131099745));
    }

    @Override
    public void onBackPressed() {
        // The video controller gets the back press first; the activity goes back only when the
        // controller does not consume it.
        if (!this.playerArgsFactory.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (newConfig != null) {
            super.onConfigurationChanged(newConfig);
            // Phones rebuild the header for the new orientation; tablets skip it, just as onCreate
            // does.
            if (!ScreenUtils.isTablet(this)) {
                updateAdLayout();
            }
        } else {
            Intrinsics.throwParameterIsNullException("newConfig");
            throw null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any content is created, so player bundles built later can include it.
        this.adsConfigBundle = AdsConfiguration.getBundle(getApplicationContext(), "news", false);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        BroadcastReceiver broadcastReceiver = this.playerEventReceiver;
        if (broadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter("action_video_player_event");
            broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
            setWindowBackground(2131230857);
            this.playerController = new PlayerController();
            setContentView(2131623947);

            // Tablets request an orientation and skip the phone header setup.
            if (ScreenUtils.isTablet(this)) {
                setRequestedOrientation(6);
            } else {
                updateAdLayout();
            }

            setSupportActionBar((Toolbar) findViewById(com.taltator.addapptr.R.id.toolbar));

            enableHomeAsUp();
            // On recreation the fragment manager restores the content fragment, so the fragment is
            // chosen only on a fresh start.
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
                showNewsContent(intent);
            }

        } else {
            Intrinsics.throwParameterIsNullException("broadcastReceiver");
            throw null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the header video before unregistering the receiver that onCreate registered.
        this.playerArgsFactory.release();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        BroadcastReceiver broadcastReceiver = this.playerEventReceiver;
        if (broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
            super.onDestroy();
            return;
        }
        Intrinsics.throwParameterIsNullException("broadcastReceiver");
        throw null;
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest news id.
        setIntent(intent);
        showNewsContent(intent);

        // Runs after showNewsContent has committed the content for the new intent.
        this.playerArgsFactory.reset();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem == null) {
            Intrinsics.throwParameterIsNullException("item");
            throw null;
        }
        // Items other than this id get only the default handling.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        // When this activity is the task root, MainActivity is started before the default
        // handling. Both paths return the superclass result.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(536870912);
            intent.addFlags(67108864);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The controller follows the activity's start and stop; it is null only before onCreate
        // has run.
        if (this.playerController != null) {

            PlayerController controller = this.playerController;
            if (controller != null) {
                controller.onStart(this);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }

    }

    @Override
    public void onStop() {
        // Stops the controller before the superclass, the reverse of the order in onStart.
        if (this.playerController != null) {
            PlayerController controller = this.playerController;
            if (controller != null) {
                controller.onStop(this);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        super.onStop();
    }
}
