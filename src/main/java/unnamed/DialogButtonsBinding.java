/*
 * Looks up the dialog's child views by resource id under one root view and keeps them as fields,
 * so callers reach them without repeated lookups. The constructor is private, so bind is how
 * instances are built. bind checks the required views in a fixed order and either returns a filled
 * binding or throws, naming the first id it did not find. Views that a layout may lack stay null
 * in the nullable fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * View binding for the dialog layout. Only the header, footer, divider, title, four buttons and the
 * legal text are kept as fields.
 */
public final class DialogButtonsBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when the bound layout has no view with this id; the same holds for footer, divider and
   * cguInfoTV.
   */
  @Nullable
  public final View header;

  @Nullable
  public final View footer;

  @Nullable
  public final View divider;

  @NonNull
  public final MaterialTextView titleView;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final MaterialButton negativeButton;

  @NonNull
  public final MaterialButton neutralButton;

  @NonNull
  public final MaterialButton closeButton;

  @Nullable
  public final TextView cguInfoTV;

  /**
   * Called only from bind, after every required view has been confirmed non-null.
   */
  private DialogButtonsBinding(@NonNull View rootView,
      @Nullable View header,
      @Nullable View footer,
      @Nullable AppCompatTextView messageView,
      @Nullable View divider,
      @NonNull MaterialTextView titleView,
      @Nullable MaterialButton list,
      @NonNull MaterialButton positiveButton,
      @NonNull MaterialButton negativeButton,
      @NonNull MaterialButton neutralButton,
      @NonNull ImageView imageView,
      @NonNull MaterialButton closeButton,
      @Nullable Flow buttonFlow,
      @Nullable Guideline buttonsGuideline,
      @Nullable TextView cguInfoTV) {
    this.rootView = rootView;
    this.header = header;
    this.footer = footer;
    this.divider = divider;
    this.titleView = titleView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.closeButton = closeButton;
    this.cguInfoTV = cguInfoTV;
  }

  /**
   * Returns the view given to bind, which is the view all children were searched under.
   */
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogButtonsBinding bind(@NonNull View rootView) {
    // Optional views may be null; the first missing required view is reported
    int id;
    // The labeled block lets each failed required lookup set id and jump straight to the throw
    // after the block; reaching the return means the title, the three action buttons, the image
    // and the close button were all found.
    missingId: {
      View header = rootView.findViewById(R.id.header);

      View footer = rootView.findViewById(R.id.footer);

      AppCompatTextView messageView = rootView.findViewById(R.id.message);

      View divider = rootView.findViewById(R.id.divider);

      MaterialTextView titleView = rootView.findViewById(R.id.title);
      // Required checks run in the order title, positive, negative, neutral, image, close, so if
      // both title and close are absent, only the title id is reported.
      if (titleView == null) {
        id = R.id.title;
        break missingId;
      }

      MaterialButton list = rootView.findViewById(R.id.list);

      MaterialButton positiveButton = rootView.findViewById(R.id.positive);
      if (positiveButton == null) {
        id = R.id.positive;
        break missingId;
      }

      MaterialButton negativeButton = rootView.findViewById(R.id.negative);
      if (negativeButton == null) {
        id = R.id.negative;
        break missingId;
      }

      MaterialButton neutralButton = rootView.findViewById(R.id.neutral);
      if (neutralButton == null) {
        id = R.id.neutral;
        break missingId;
      }

      ImageView imageView = rootView.findViewById(R.id.image);
      if (imageView == null) {
        id = R.id.image;
        break missingId;
      }

      MaterialButton closeButton = rootView.findViewById(R.id.close);
      if (closeButton == null) {
        id = R.id.close;
        break missingId;
      }

      Flow buttonFlow = rootView.findViewById(R.id.buttonFlow);

      Guideline buttonsGuideline = rootView.findViewById(R.id.buttonsGuideline);

      // cguInfoTV is looked up inline and passed without a check, so it may be null.
      return new DialogButtonsBinding(rootView, header, footer, messageView, divider, titleView,
          list, positiveButton, negativeButton, neutralButton, imageView, closeButton, buttonFlow,
          buttonsGuideline, rootView.findViewById(R.id.cguInfoTV));
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view rather than printing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
