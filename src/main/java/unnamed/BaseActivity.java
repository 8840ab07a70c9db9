package unnamed;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shared base for screens: clears a notification named in the launching intent, handles the home
 * button and shows one tagged dialog at a time.
 */
public class BaseActivity extends AppCompatActivity {

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    public int getThemeColor(int id) {
        return ContextCompat.getColor(this, id);
    }

    public DialogFragment findDialogFragment() {
        return (DialogFragment)getSupportFragments().findFragmentByTag("dialog");
    }

    public Drawable getThemeDrawable(int id) {
        return DrawableUtils.getDrawable(this, id);
    }

    public FragmentManager getSupportFragments() {
        return getSupportFragmentManager();
    }

    /**
     * A null parent adds neither scrim.
     */
    protected void addScrims(ViewGroup parent, int top, int bottom) {
        addTopScrim(parent, top);
        addBottomScrim(parent, bottom);
    }

    @SuppressLint(value={"NewApi"})
    public void addBottomScrim(ViewGroup parent, int inset) {
        if (parent != null) {
            Resources resources = this.getResources();
            // Window flags are applied before the scrim view is added; the boolean result is
            // ignored here.
            this.applyNavigationBarFlags();
            // Full width and pinned to the bottom; the height is the inset plus the navigation
            // bar, e.g. inset 16 and bar 48 gives 64 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (inset + DimensionUtils.getNavigationBarHeight(resources)), Gravity.BOTTOM);
            // The contrast setter exists only from API 29, hence the version check and the NewApi
            // suppression.
            if (VersionUtils.isAtLeast(Build.VERSION_CODES.Q)) {
                this.getWindow().setNavigationBarContrastEnforced(false);
            }
            BottomScrimView bottom = new BottomScrimView(this);
            parent.addView(bottom, params);
        }
    }

    public void addTopScrim(ViewGroup parent, final int inset) {
        FrameLayout.LayoutParams params;
        if (parent != null) {
            Resources resources = this.getResources();
            this.applyStatusBarFlags();
            // Full width and pinned to the top; the height is the inset plus the status bar
            // height.
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (inset + DimensionUtils.getStatusBarHeight(resources)), Gravity.TOP);
            TopScrimView top = new TopScrimView(this);
            parent.addView(top, params);
        }
    }

    public void setCustomView(final View view, final ActionBar.LayoutParams params, boolean showHome) {
        ActionBar actionBar = this.getActionBarCompat();
        if (actionBar != null) {
            this.setCustomDisplay(showHome);
            actionBar.setCustomView(view, params);
        }
    }

    public void setFullWidthCustomView(final View view, boolean showHome) {
        this.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), showHome);
    }

    public void setCustomDisplay(boolean showHome) {
        ActionBar actionBar = this.getActionBarCompat();
        if (actionBar != null) {
            actionBar.setDisplayOptions(showHome ? 16 | 4 : 16);
        }
    }

    public void setHomeAsUpEnabled() {
        ActionBar actionBar;
        actionBar = this.getActionBarCompat();
        if (actionBar != null) {
            actionBar.setDisplayOptions(4);
        }
    }

    public void setTitleRes(int id, boolean showHome) {
        this.setTitleText(this.getString(id), showHome);
    }

    public void setTitleText(final CharSequence charSequence, boolean showHome) {
        ActionBar actionBar;
        actionBar = this.getActionBarCompat();
        if (actionBar != null) {
            actionBar.setDisplayOptions(8 | (showHome ? 4 : 0));
            actionBar.setTitle(charSequence);
        }
    }

    public void setWindowBackgroundRes(int id) {
        this.getWindow().setBackgroundDrawableResource(id);
    }

    public void setWindowBackgroundDrawable(Drawable pic) {
        this.getWindow().setBackgroundDrawable(pic);
    }

    public void setWindowBackground(Drawable pic) {
        this.setWindowBackgroundDrawable(pic);
    }

    public int getColorCompat(int id) {
        return this.getThemeColor(id);
    }

    public AppService getAppService() {
        return new AppService(this.getApplicationContext());
    }

    /**
     * The layout's toolbar (R.id.toolbar) becomes the action bar when the screen has none yet; the
     * action bar shows the Up button.
     */
    public void setupToolbar() {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        if (toolbar != null && this.getSupportActionBar() == null) {
            this.setSupportActionBar(toolbar);
        }
        this.setupActionBar();
    }

    /**
     * As setupToolbar(), titled with the string resource; showHome keeps the Up button.
     */
    public void setupToolbar(int titleRes, boolean showHome) {
        this.setupToolbar();
        this.setTitleRes(titleRes, showHome);
    }

    /**
     * The Up button and no title: the screen shows its own title, or its tabs name the pages.
     */
    public void setupActionBar() {
        this.setHomeAsUpEnabled();
    }

    /**
     * The action bar's navigation mode (0: standard).
     */
    @SuppressWarnings("deprecation")
    public void setToolbarMode(int mode) {
        ActionBar actionBar = this.getActionBarCompat();
        if (actionBar != null) {
            actionBar.setNavigationMode(mode);
        }
    }

    /**
     * A null title shows none.
     */
    public void setToolbarTitle(CharSequence title, boolean showHome) {
        this.setTitleText(title, showHome);
    }

    public void setToolbarTitleRes(int id, boolean showHome) {
        this.setTitleRes(id, showHome);
    }

    /**
     * A click on the navigation button of the layout's toolbar (R.id.toolbar) runs the listener;
     * with none, that button stays the action bar's Up (the home item).
     */
    public void setupNavigation(View.OnClickListener listener) {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        if (toolbar != null && listener != null) {
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    /**
     * Called before super.onCreate: the window draws under the system bars, the screen keeps its
     * views clear of them itself.
     */
    public void prepareWindow() {
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
    }

    public void showMessage(View view, String message, int duration) {
        Snackbar.make(view, message, duration).show();
    }

    /**
     * Puts the fragment in R.id.content in place of the one there, tagged "content"; with
     * addToBackStack, back brings the one before again. showHome adds the up button to the action bar.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean showHome) {
        putFragment(fragment, true, addToBackStack, showHome);
    }

    /**
     * Adds the fragment over R.id.content (tagged "content"); addToBackStack lets back remove it.
     * showHome adds the up button to the action bar.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, boolean showHome) {
        putFragment(fragment, false, addToBackStack, showHome);
    }

    private void putFragment(Fragment fragment, boolean replace, boolean addToBackStack, boolean showHome) {
        FragmentManager manager = this.getSupportFragmentManager();
        if (this.isFinishing() || manager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        if (replace) {
            transaction.replace(R.id.content, fragment, "content");
        } else {
            transaction.add(R.id.content, fragment, "content");
        }
        transaction.commit();
        if (showHome && this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Tracks the page (its name a string resource) as a screen view; nothing is sent when track
     * is false.
     */
    public void setPageAnalytics(int nameRes, boolean track) {
        if (track) {
            Analytics.trackScreenFromResource(this, nameRes);
        }
    }

    /**
     * The background of the action bar: the layout's toolbar (R.id.toolbar) when it has one.
     */
    public void setActionBarBackground(Drawable background) {
        View toolbar = this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackground(background);
        } else if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setBackgroundDrawable(background);
        }
    }

    public void setStatusBarColor(int color) {
        this.getWindow().setStatusBarColor(color);
    }

    /**
     * Moves a floating container (the toolbar's root under a translucent status bar) clear of the
     * system bars: top and bottom are added to its margins.
     */
    public void setTopInset(ViewGroup parent, int top, int bottom) {
        if (parent != null && parent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            params.topMargin += top;
            params.bottomMargin += bottom;
            parent.setLayoutParams(params);
        }
    }

    /**
     * The window draws under the status bar, and the container moves clear of it by its margins.
     */
    public void applyStatusBarInset(ViewGroup parent, int top, int bottom) {
        this.applyStatusBarFlags();
        this.setTopInset(parent, top, bottom);
    }

    /**
     * The container's content moves below the status bar by its top padding.
     */
    public void applyStatusBarPadding(ViewGroup parent, int top) {
        if (parent != null) {
            parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop() + top, parent.getPaddingRight(), parent.getPaddingBottom());
        }
    }

    /** The device class of this screen (phone or tablet), set when the screen is created. */
    protected DeviceType mDeviceType = DeviceType.PHONE;

    private int mSectionIcon = -1;

    private String mSectionKey;

    /** The icon (a drawable resource) of the app's section that this screen belongs to. */
    public void setSectionIcon(int iconRes) {
        this.mSectionIcon = iconRes;
    }

    /** The key of the app's section that this screen belongs to ("sport", ...). */
    public void setSectionKey(String key) {
        this.mSectionKey = key;
    }

    /**
     * A new drawable like the toolbar's background (R.id.toolbar), for views that continue the
     * toolbar; the theme's primary color when the screen has no toolbar yet.
     */
    public Drawable getToolbarBackground() {
        View toolbar = findViewById(com.k.basemanager.R.id.toolbar);
        Drawable background = toolbar != null ? toolbar.getBackground() : null;
        if (background != null && background.getConstantState() != null) {
            return background.getConstantState().newDrawable(getResources()).mutate();
        }
        TypedArray a = obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        int color = a.getColor(0, 0);
        a.recycle();
        return new ColorDrawable(color);
    }

    /**
     * With a custom title (a title view of the screen's own toolbar), the action bar's own title
     * is hidden.
     */
    public void setCustomTitleEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(!enabled);
        }
    }

    // Cancels the notification whose id is passed in the intent extras
    private void cancelNotification(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("extra_notification_id")) {
            // getInt's zero default is never reached, because the key was checked above.
            NotificationManager systemService = (NotificationManager)this.getSystemService("notification");
            if (systemService != null) {
                systemService.cancel(extras.getInt("extra_notification_id"));
            }
        }
    }

    @SuppressLint(value={"InlinedApi"})
    protected boolean applyNavigationBarFlags() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(1792);
        return true;
    }

    @SuppressLint(value={"InlinedApi"})
    protected boolean applyStatusBarFlags() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(1280);
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mDeviceType = DeviceType.of(this);
        this.cancelNotification(this.getIntent());
        // A caller waiting for a result gets 0 unless a later setResult replaces it.
        if (this.getCallingActivity() != null) {
            this.setResult(RESULT_CANCELED);
        }
    }

    private void showDialogNow(DialogFragment fragment) {
        FragmentManager manager = this.getSupportFragments();
        // This check runs again when the posted task executes, because the activity may finish
        // between posting and running.
        if (!this.isFinishing() && !manager.isStateSaved()) {
            fragment.show(manager, "dialog");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused activity gets the new intent here, so its notification is cancelled too.
        this.cancelNotification(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home navigates up and then finishes this activity, and the event is consumed.
        if (item.getItemId() == android.R.id.home) {
            NavigationUtils.navigateUp(this);
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the dialog under the "dialog" tag is tracked, so any earlier one is dismissed first.
     * The show is posted to this thread's looper to run after the dismissal, so the call must come
     * from a looper thread.
     */
    public void showDialog(final DialogFragment fragment) {
        if (this.isFinishing()) {
            return;
        }

        DialogFragment oldFragment;
        final BaseActivity activity;
        oldFragment = this.findDialogFragment();
        activity = this;
        if (oldFragment != null) {
            oldFragment.dismiss();
        }
        new Handler().post(new Runnable() {
            public void run() {
                activity.showDialogNow(fragment);
            }
        });
    }

    private static class BottomScrimView extends View {
        public BottomScrimView(Context context) {
            super(context);
            Resources resources = this.getResources();
            this.setId(R.id.bottomScrim);
            // The scrim is visible only when the navigation mode is 0.
            this.setVisibility(DimensionUtils.getNavigationMode(context) > 0 ? View.GONE : View.VISIBLE);
            TypedArray arr = context.obtainStyledAttributes(new int[]{ThemeIds.themeAttrEnd,ThemeIds.themeAttrStart});
            // Theme attributes that are not defined fall back to the default colors. The array is
            // recycled once both colors are read.
            int startColor = arr.getColor(0, resources.getColor(R.color.scrim_start));
            int endColor = arr.getColor(1, resources.getColor(R.color.scrim_end));
            arr.recycle();
            // With BOTTOM_TOP, the first color sits at the bottom edge.
            Drawable gradDraw = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{startColor, endColor});
            this.setBackground(gradDraw);
        }
    }

    private static class TopScrimView extends View {
        public TopScrimView(Context context) {
            super(context);
            this.setId(R.id.topScrim);
            TypedArray arr = context.obtainStyledAttributes(new int[]{ThemeIds.themeStyleEnd, ThemeIds.themeStyleStart});
            int startColor = arr.getColor(0, this.getResources().getColor(R.color.scrim_start));
            int endColor = arr.getColor(1, this.getResources().getColor(R.color.scrim_end));
            arr.recycle();
            Drawable gradDraw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
            this.setBackground(gradDraw);
        }
    }
}
