/*
 * An app-compat edit field that keeps the soft keyboard out of fullscreen extract mode and
 * converts HTML markup to styled text through a shared helper before showing it.
 */
package tv.zenbetix.library.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.HtmlTextHelper;

public class EditTextFont extends AppCompatEditText {
    public EditTextFont(final Context context, AttributeSet attrs) {
        super(context, attrs);
        configureImeOptions(context, attrs, 0);
    }

    public void configureImeOptions(final Context context, final AttributeSet attrs, final int defStyle) {
        int imeOpts = getImeOptions();
        // OR-ing in the flag keeps any IME options already set from XML attributes instead of
        // replacing them.
        imeOpts |= EditorInfo.IME_FLAG_NO_FULLSCREEN;
        setImeOptions(imeOpts);
    }

    public void setTextHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            setText(HtmlTextHelper.INSTANCE.fromHtml(html));
        } else {
            setText((CharSequence) null);
        }
    }
}
