/*
 * Program detail screen with a header video player driven by a VideoHeaderDelegate, which also
 * reports when the user turns autoplay off from the player. onCreate builds the ads configuration
 * for "program" and registers a local receiver for video player events. onDestroy releases the
 * player and unregisters that receiver. onNewIntent resets the player, and back presses go to the
 * player before the activity. The delegate reads adsConfiguration each time it builds extras, so
 * extras built before onCreate carry no ads bundle.
 */
package elleria.ui.programdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import elleria.R;

import unnamed.AdsConfigurations;
import unnamed.AnalyticsTracker;
import unnamed.AutoplayPreferences;
import unnamed.BaseActivity;
import unnamed.LocalBroadcasts;
import unnamed.TrackingDestinations;
import unnamed.VideoHeaderDelegate;

public class ActivityProgramDetail extends BaseActivity {

    /**
     * Stays null until onCreate fills it; createPlayerExtras adds the ads bundle only when it is
     * non-null.
     */
    Bundle adsConfiguration   = null;

    public VideoHeaderDelegate playerDelegate = new VideoHeaderDelegate(this) {

        @Override
        public Bundle createPlayerExtras(boolean forceAutoplayNow) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_force_autoplay_now", forceAutoplayNow);
            bundle.putBoolean("extra_sync_is_header_integration", true);
            bundle.putBoolean("extra_default_autoplay_enabled", true);
            bundle.putBoolean("extra_remove_when_video_completed", true);
            bundle.putBoolean("extra_default_sound_enabled", false);
            bundle.putBoolean("extra_display_autoplay_settings", true);
            bundle.putBoolean("extra_display_fullscreen_button", true);
            bundle.putBoolean("extra_disable_cast", true);
            // Scroll-driven play and pause is on only when autoplay is not forced and autoplay is
            // either unrestricted or allowed right now. Example: force false, restricted true,
            // allowed-now false gives false; force true gives false whatever the preferences say.
            bundle.putBoolean("extra_play_pause_video_when_scroll_change", !(forceAutoplayNow) && (!(AutoplayPreferences.Companion.isAutoplayRestricted(ActivityProgramDetail.this.getApplicationContext())) || AutoplayPreferences.Companion.isAutoplayAllowedNow(ActivityProgramDetail.this.getApplicationContext())));
            bundle.putString("extra_tracking_brightcove_destination", TrackingDestinations.build("header", "program"));
            if (ActivityProgramDetail.this.adsConfiguration != null) {
                bundle.putBundle("extra_ads_configuration_bundle", ActivityProgramDetail.this.adsConfiguration);
            }
            return bundle;
        }
    };

    private BroadcastReceiver autoplayEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both checks call equals on the constant, so a null action or a missing event type
            // yields false instead of throwing. Other player events are ignored.
            if ("action_video_player_event".equals(intent.getAction()) && "event_autoplay_settings_disable".equals(intent.getStringExtra("key_event_type"))) {
                AnalyticsTracker.trackEvent(ActivityProgramDetail.this, R.string.ga_event_program_autoplay_disable, "header");
            }

        }
    };

    @Override
    public void onBackPressed() {
        // The player gets the first chance at the back press, for example to leave fullscreen; the
        // activity handles it only when the delegate returns false.
        if (!this.playerDelegate.handleBackPressed()) {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adsConfiguration = AdsConfigurations.createBundle(this.getApplicationContext(), "program", false);
        Context context = this;
        BroadcastReceiver receiver = this.autoplayEventReceiver;
        String action = "action_video_player_event";
        LocalBroadcasts.register(context, receiver, action);
    }

    @Override
    public void onDestroy() {
        // The player is released and the receiver unregistered before the base teardown runs.
        this.playerDelegate.release();
        Context context = this;
        BroadcastReceiver receiver = this.autoplayEventReceiver;
        LocalBroadcasts.unregister(context, receiver);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Resetting the player before the base handling clears the previous program's video when
        // the activity is reused for a new intent.
        this.playerDelegate.reset();
        super.onNewIntent(intent);
    }
}
