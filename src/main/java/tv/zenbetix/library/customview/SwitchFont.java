/*
 * A SwitchCompat that reads the customFont styleable attributes from XML and hands them to
 * FontHelper, and can also take its text as HTML.
 */
package tv.zenbetix.library.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import tv.zenbetix.library.Styleable;

public class SwitchFont extends SwitchCompat {


    public SwitchFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context, attrs, 0);
    }

    public void initStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        // The XML constructor passes 0 here, so no default style attribute is applied.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.customFont, defStyleAttr, 0);
        FontHelper.INSTANCE.applyFont(this, a);
        a.recycle();
        // keep the soft keyboard out of fullscreen mode
        setImeOptions(getImeOptions() | 33554432);
    }

    public void setTextHtml(String string) {
        // Null or empty input clears the text instead of being parsed as HTML.
        if (!TextUtils.isEmpty(string)) {
            setText(FontHelper.INSTANCE.fromHtml(string));
        } else {
            setText(null);
        }
    }
}
