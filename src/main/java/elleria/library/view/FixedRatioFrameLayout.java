/*
 * Frame layout sized the same way as the card variant. The ratio comes from the same styleable at
 * construction, defaulting to 1. onMeasure requests a height of width / ratio in the parent's
 * height mode. setRatio only stores the value, so it applies at the next measure pass.
 */
package elleria.library.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;
import fr.playsoft.elleria.R;

public final class FixedRatioFrameLayout extends FrameLayout {

    public float ratio = 1.0f;

    public FixedRatioFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    public FixedRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FixedRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int i) {
        super(context, attrs, i);

        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }

        TypedArray typedArray = null;

        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            typedArray = theme.obtainStyledAttributes(attrs, R.styleable.FixedRationCardView, 0, 0);
        }

        if (typedArray != null) {

            // The first attribute of the styleable is the ratio; 1.0 is used when it is unset.
            ratio = typedArray.getFloat(0,1.0f);

            typedArray.recycle();
        }
    }

    public final float getRatio() {
        return this.ratio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        // Width 400 with ratio 0.5 yields height 800, and with ratio 1 the view is square. The
        // result is truncated to an int.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(width/ratio), mode));
    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
