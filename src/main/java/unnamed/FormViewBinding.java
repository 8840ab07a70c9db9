/*
 * Binds a form layout's views by ID and exposes the required ones as final fields. bind treats
 * firstButton, secondButton, inputField and inputLayout as required views. It looks up flow,
 * image, titleText, bodyText and guideline as optional views that may be null. When any required
 * view is missing, bind throws instead of returning a partial binding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FormViewBinding {
    private final View rootView;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final TextInputEditText inputField;
    public final TextInputLayout inputLayout;

    private FormViewBinding(View view, MaterialButton materialButton, Flow flow,
                            ImageView imageView, AppCompatTextView appCompatTextView,
                            AppCompatTextView appCompatTextView2, MaterialButton materialButton2,
                            TextInputEditText textInputEditText, TextInputLayout textInputLayout, Guideline guideline) {
        rootView = view;
        firstButton = materialButton;
        secondButton = materialButton2;
        inputField = textInputEditText;
        inputLayout = textInputLayout;
    }

    /**
     * i always holds the ID of the most recent required lookup, so a failed check can name the
     * missing view. For example, if firstButton is found but secondButton is not, i is
     * R.id.secondButton when the throw is reached.
     */
    public static FormViewBinding bind(View view) {
        int i = R.id.firstButton;
        MaterialButton materialButton = (MaterialButton) view.findViewById(i);
        if (materialButton != null) {
            // These views are optional in some layout variants
            Flow flow = (Flow) view.findViewById(R.id.flow);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            AppCompatTextView appCompatTextView = (AppCompatTextView) view.findViewById(R.id.titleText);
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) view.findViewById(R.id.bodyText);
            i = R.id.secondButton;
            MaterialButton materialButton2 = (MaterialButton) view.findViewById(i);
            if (materialButton2 != null) {
                i = R.id.inputField;
                TextInputEditText textInputEditText = (TextInputEditText) view.findViewById(i);
                if (textInputEditText != null) {
                    i = R.id.inputLayout;
                    TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(i);
                    if (textInputLayout != null) {
                        Guideline guideline = (Guideline) view.findViewById(R.id.guideline);
                        // Reached only after all four required views were found non-null, so their
                        // fields are never null.
                        return new FormViewBinding(view, materialButton, flow, imageView, appCompatTextView, appCompatTextView2, materialButton2, textInputEditText, textInputLayout, guideline);
                    }
                }
            }
        }
        // Every failed required check falls through to here. getResourceName turns the numeric ID
        // in i into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
