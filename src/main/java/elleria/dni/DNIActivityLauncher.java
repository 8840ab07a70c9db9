/*
 * Loads a remote logo, then starts the shared AppManager and, once it reports ready, opens the
 * launching intent's data URI as a deeplink and closes. The logo callback always moves on to
 * initAr, whether or not the image arrives. A logo bitmap that loads is stored on AppManager
 * before init runs. If the manager is not ready, the progress view is swapped for a text view that
 * leads back home when tapped. onDestroy removes the logo URL from CardConfigs' targets, which
 * pairs it with the load started in onCreate.
 */
package elleria.dni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveria.R;

import elleria.ui.main.MainActivity;

import tv.zenbetix.library.customview.Progress;

import unnamed.Analytics;
import unnamed.AppManager;
import unnamed.BaseFragmentActivity;
import unnamed.CardConfigs;
import unnamed.Messages;
import unnamed.TrackingInfo;
import unnamed.ViewUtils;

/**
 * Activity that opens a DNI deeplink once the manager is ready.
 */
public final class DNIActivityLauncher extends BaseFragmentActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131623942);
        // Both callbacks end in initAr, so a failed or empty image only skips the logo. A null
        // bitmap leaves any logo already held by AppManager in place.
        CardConfigs.loadBitmapAsync(this, "https://assets.publisher.example/people/tel/ar/tdf/logo.png", null, new CardConfigs.ImageLoadListener() {
            @Override
            public void onFailure() {
                initAr();
            }

            @Override
            public void onLoaded(final ImageView img, final Bitmap bmp) {
                if (bmp != null) {
                    AppManager.instance().logo = bmp;
                }
                initAr();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CardConfigs.INSTANCE.getTargets().remove("https://assets.publisher.example/people/tel/ar/tdf/logo.png");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home is handled here, but the call still falls through to super, so the returned value
        // comes from the superclass.
        if (item.getItemId() == android.R.id.home) {
            navigateHome();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void navigateHome() {
        // As the task root, for example when opened straight from a link, there is no screen
        // underneath to return to. MainActivity is started with SINGLE_TOP and CLEAR_TOP so an
        // existing instance is reused and the screens above it are cleared.
        if (isTaskRoot()) {
            Intent intent = new Intent(DNIActivityLauncher.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    public final void initAr() {
        final Progress progressView = (Progress) findViewById(R.id.progress);
        final TextView textView = (TextView) findViewById(R.id.text);
        AppManager.instance().init(getApplicationContext(), new AppManager.OnReadyListener() {
            @Override
            public void onReady() {
                // The listener also runs when init did not leave the manager ready, so readiness
                // is checked here and the else branch covers the other case.
                if (AppManager.isReady()) {
                    final Intent intent = getIntent();
                    final Uri data = intent.getData();
                    // The callback can arrive after the user has left, so a finishing or destroyed
                    // activity is skipped. Without a data URI nothing is opened and the activity
                    // stays on its loading layout.
                    if (!DNIActivityLauncher.this.isFinishing() && !DNIActivityLauncher.this.isDestroyed()
                            && data != null) {
                        final Activity activity = DNIActivityLauncher.this;
                        if (AppManager.isReady()) {
                            final Context applicationContext = activity.getApplicationContext();
                            // Tracking info tagged "deeplink"/"notitle" is set before the deeplink
                            // opens. The message then shows "deeplink/open-ar/notitle".
                            AppManager.instance().trackingInfo = new TrackingInfo(applicationContext, "deeplink", "notitle");
                            AppManager.instance().openDeeplink(activity, data);
                            Messages.show(activity.getApplicationContext(),
                                    new StringBuilder().append("deeplink").append("/open-ar/").append("notitle")
                                    .toString());
                            Analytics.instance.logEvent("used_ar", (String) null);
                        }
                        // Finishes even when the inner readiness check fails.
                        DNIActivityLauncher.this.finish();
                    }
                } else {
                    // Manager not ready: hide the spinner, show the text, and let a tap on it go
                    // through navigateHome.
                    final Progress view = progressView;
                    ViewUtils.hide(view);

                    final TextView view2 = textView;
                    ViewUtils.show(view2);

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            navigateHome();
                        }
                    });
                }
            }
        });
    }

}
