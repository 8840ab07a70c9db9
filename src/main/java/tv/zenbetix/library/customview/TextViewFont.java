/*
 * An app-compat text view that reads its custom styled attributes once, at construction, and hands
 * them to a shared helper that applies drawables. When the html attribute is true, it re-parses
 * the text set from XML as HTML markup.
 */
package tv.zenbetix.library.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.playsoft.elleria.R;

import unnamed.HtmlTextHelper;

public class TextViewFont extends AppCompatTextView {
    public TextViewFont(Context context) {
        this(context, null);
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont, defStyle, 0);
        HtmlTextHelper.INSTANCE.applyTextViewDrawable(this, typedArray);

        boolean htmlFontFace = typedArray.getBoolean(R.styleable.TextViewFont_html, false);

        // The typed array is recycled only after both reads, since it must not be used once it is
        // returned to the pool.
        typedArray.recycle();

        if (htmlFontFace) {
            // This runs after super has applied the XML text, so getText holds the raw markup to
            // convert.
            setTextHtml(getText().toString());
        }
    }

    public void setTextHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            setText(HtmlTextHelper.INSTANCE.fromHtml(html));
        } else {
            setText((CharSequence) null);
        }
    }
}
