/*
 * Looks up the views of a program grid item layout from a root view and keeps them in public final
 * fields for direct access. bind checks the required views in a fixed order and fails on the first
 * one missing. The constructor also receives icon, flow and guideline views but stores none of
 * them.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ProgramGridItemBinding {
  /**
   * The same root view that was passed to bind, returned by getRoot.
   */
  private final View rootView;

  public final View contentView;

  public final MaterialTextView titleText;

  public final MaterialButton primaryButton;

  public final MaterialButton secondaryButton;

  public final MaterialButton tertiaryButton;

  public final MaterialButton closeButton;

  public final TextView cguInfoTV;

  private ProgramGridItemBinding(View rootView, View contentView,
      MaterialTextView titleText, MaterialButton primaryButton,
      MaterialButton secondaryButton, MaterialButton tertiaryButton,
      ImageView icon, MaterialButton closeButton, Flow flow,
      Guideline guideline, TextView cguInfoTV) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.titleText = titleText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.closeButton = closeButton;
    this.cguInfoTV = cguInfoTV;
  }

  public View getRoot() {
    return rootView;
  }

  public static ProgramGridItemBinding bind(View rootView) {
    // contentView, buttonFlow and topGuideline are optional; the other views are required.
    int id;
    // Each required lookup first stores its id in id, so after a break id names the view that was
    // missing.
    missingId: {
      View contentView = rootView.findViewById(R.id.contentView);
      id = R.id.titleText;
      MaterialTextView titleText = rootView.findViewById(id);
      // Checks run in the order titleText, primaryButton, secondaryButton, tertiaryButton, icon,
      // closeButton, and only the first missing view is reported.
      if (titleText == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      MaterialButton primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      MaterialButton secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.tertiaryButton;
      MaterialButton tertiaryButton = rootView.findViewById(id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      Flow buttonFlow = rootView.findViewById(R.id.buttonFlow);

      Guideline topGuideline = rootView.findViewById(R.id.topGuideline);

      // cguInfoTV is passed without a null check, so the field is null when the layout lacks that
      // view.
      return new ProgramGridItemBinding(rootView, contentView, titleText, primaryButton,
          secondaryButton, tertiaryButton, icon, closeButton, buttonFlow, topGuideline,
          (TextView) rootView.findViewById(R.id.cguInfoTV));
    }
    // getResourceName turns the numeric id into its resource name, so the NullPointerException
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
