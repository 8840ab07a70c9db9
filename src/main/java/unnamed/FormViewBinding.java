package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for the form layout. Only the two buttons and the input views are kept as fields.
 */
public final class FormViewBinding {
    private final View rootView;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final TextInputEditText inputField;
    public final TextInputLayout inputLayout;

    /**
     * The optional views are accepted here but not stored.
     */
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
     * Fails if either button, the input field or the input layout is missing. The other views may
     * be null.
     */
    public static FormViewBinding bind(View view) {
        // i always holds the id of the latest required lookup, so the exception names the view
        // that failed. Set it before each required lookup.
        int i = ViewIds.x;
        MaterialButton materialButton = (MaterialButton) ViewLookup.findChildViewById(view, i);
        if (materialButton != null) {
            // These views are optional in some layout variants
            Flow flow = (Flow) ViewLookup.findChildViewById(view, ViewIds.E);
            ImageView imageView = (ImageView) ViewLookup.findChildViewById(view, ViewIds.I);
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewLookup.findChildViewById(view, ViewIds.J);
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewLookup.findChildViewById(view, ViewIds.K);
            i = ViewIds.x0;
            MaterialButton materialButton2 = (MaterialButton) ViewLookup.findChildViewById(view, i);
            if (materialButton2 != null) {
                i = ViewIds.M0;
                TextInputEditText textInputEditText = (TextInputEditText) ViewLookup.findChildViewById(view, i);
                if (textInputEditText != null) {
                    i = ViewIds.P0;
                    TextInputLayout textInputLayout = (TextInputLayout) ViewLookup.findChildViewById(view, i);
                    if (textInputLayout != null) {
                        Guideline guideline = (Guideline) ViewLookup.findChildViewById(view, ViewIds.V0);
                        return new FormViewBinding(view, materialButton, flow, imageView, appCompatTextView, appCompatTextView2, materialButton2, textInputEditText, textInputLayout, guideline);
                    }
                }
            }
        }
        // Reached only when a required lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
