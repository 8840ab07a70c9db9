package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding of a newsletter's row (layout item_subscription): its title, description and switch. */
public final class ItemSubscriptionBinding {
  @NonNull private final View rootView;

  @NonNull public final TextView title;

  @NonNull public final TextView description;

  @NonNull public final SwitchMaterial subscriptionSwitch;

  private ItemSubscriptionBinding(@NonNull View rootView, @NonNull TextView title,
      @NonNull TextView description, @NonNull SwitchMaterial subscriptionSwitch) {
    this.rootView = rootView;
    this.title = title;
    this.description = description;
    this.subscriptionSwitch = subscriptionSwitch;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionBinding bind(@NonNull View rootView) {
    int id = R.id.title;
    TextView title = (TextView) rootView.findViewById(id);
    if (title != null) {
      id = R.id.description;
      TextView description = (TextView) rootView.findViewById(id);
      if (description != null) {
        id = R.id.subscriptionSwitch;
        SwitchMaterial subscriptionSwitch = (SwitchMaterial) rootView.findViewById(id);
        if (subscriptionSwitch != null) {
          return new ItemSubscriptionBinding(rootView, title, description, subscriptionSwitch);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
