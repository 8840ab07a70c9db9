/*
 * Hosts the connection screen. onCreate installs a toolbar whose navigation icon is an animated
 * drawable tinted from the theme. It then builds a ConnectionPresenter with this activity as
 * several collaborators and attaches it. Through setNavigationArrow the icon can switch between
 * arrow and X, and onCloseRequested closes the screen. The home button is offered to the current
 * back handler first.
 */
package com.torvito.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import unnamed.AppServices;
import unnamed.LayoutIds;
import unnamed.NavIconDrawable;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public final class ConnectionActivity extends BaseActivity implements NavigationListener {
  /**
   * Created in onCreate, so setNavigationArrow works only after onCreate has run.
   */
  private NavIconDrawable iconDrawable;

  @Override
  public void onCloseRequested() {
    this.finish();
  }

  @Override
  public void setNavigationArrow(boolean showArrow) {
    // The drawable animates between its two states, starting at X as set in onCreate.
    if (showArrow) {
      this.iconDrawable.animateToState(NavIconDrawable.IconState.ARROW);
    } else {
      this.iconDrawable.animateToState(NavIconDrawable.IconState.X);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.activityConnection);

    Toolbar toolbar = findViewById(ViewIds.toolbar);

    // Both lookups use the same id, so the action bar and the navigation icon sit on the same
    // toolbar.
    Toolbar toolbar2 = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar2);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.w(false);
    }

    ActionBar actionBar2 = getSupportActionBar();
    if (actionBar2 != null) {
      actionBar2.u(true);
    }

    // Opaque black is used when no action bar, themed context or attribute value is available.
    int colorControlsNormal = Color.BLACK;

    ActionBar actionBar3 = getSupportActionBar();
    if (actionBar3 != null) {
      Context themedContext = actionBar3.getThemedContext();
      if (themedContext != null) {
        // Reads one color attribute from the action bar's themed context. The array is recycled
        // once the color has been taken.
        TypedArray a = themedContext.obtainStyledAttributes(ThemeAttrs.iconColorStyleable);
        if (a != null) {
          colorControlsNormal = a.getColor(ThemeAttrs.iconColorIndex, Color.BLACK);
        }
        if (a != null) {
          a.recycle();
        }
      }
    }

    this.iconDrawable = new NavIconDrawable(this, colorControlsNormal, NavIconDrawable.IconStyle.THIN);
    this.iconDrawable.setState(NavIconDrawable.IconState.X);
    toolbar.setNavigationIcon(this.iconDrawable);

    // The activity is passed as three of the collaborators. The fast-connect flag comes from the
    // launching intent's FAST_CONNECT extra and defaults to false.
    ConnectionPresenter presenter = new ConnectionPresenter(
            this,
            this,
            this.getIntent().getBooleanExtra("FAST_CONNECT", false),
            (ViewGroup)this.findViewById(ViewIds.container),
            AppServices.provider.get(this).getConnectionService(),
            this);
    super.attachPresenter(presenter);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;

    // The home button goes first to the current back handler. If that handler consumes it, the
    // fallbacks below are skipped.
    if (item.getItemId() == android.R.id.home) {
      BackHandler handler = super.getBackHandler();
      if (handler != null) {
        handled = handler.handleBack();
      }
    }

    if (!handled) {
      // Without a parent activity intent, the event counts as handled and the static helper is
      // called with this activity. Otherwise the superclass decides.
      if (this.getSupportParentActivityIntent() == null) {
        handled = true;
        androidx.core.app.a.n(this);
      } else {
        handled = super.onOptionsItemSelected(item);
      }
    }

    // The superclass handler runs once more regardless of the branches above. Its result is
    // ignored, and only the value computed earlier is returned.
    super.onOptionsItemSelected(item);
    return handled;
  }
}
