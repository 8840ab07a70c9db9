package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * View binding of the onboarding screen (layout activity_onboarding): the pages, the fixed sheet
 * with the pages' tabs, and the two buttons.
 */
public final class OnboardingBinding {
  @NonNull private final View rootView;

  @NonNull public final ViewPager2 viewPager;

  @NonNull public final View sheetFixed;

  @NonNull public final TabLayout tabLayout;

  @NonNull public final Button signupButton;

  @NonNull public final Button loginButton;

  private OnboardingBinding(@NonNull View rootView, @NonNull ViewPager2 viewPager,
      @NonNull View sheetFixed, @NonNull TabLayout tabLayout, @NonNull Button signupButton,
      @NonNull Button loginButton) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.sheetFixed = sheetFixed;
    this.tabLayout = tabLayout;
    this.signupButton = signupButton;
    this.loginButton = loginButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_onboarding, null, false));
  }

  @NonNull
  public static OnboardingBinding bind(@NonNull View rootView) {
    int id = R.id.view_pager;
    ViewPager2 viewPager = (ViewPager2) rootView.findViewById(id);
    if (viewPager != null) {
      id = R.id.sheet_fixed;
      View sheetFixed = rootView.findViewById(id);
      if (sheetFixed != null) {
        id = R.id.tab_layout;
        TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
        if (tabLayout != null) {
          id = R.id.signup_button;
          Button signupButton = (Button) rootView.findViewById(id);
          if (signupButton != null) {
            id = R.id.login_button;
            Button loginButton = (Button) rootView.findViewById(id);
            if (loginButton != null) {
              return new OnboardingBinding(rootView, viewPager, sheetFixed, tabLayout, signupButton,
                  loginButton);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
