/*
 * Card view whose height follows its width. A ratio is read once from styled attributes at
 * construction, defaulting to 1. onMeasure then passes a height spec of width divided by that
 * ratio, keeping the height mode the parent gave. setRatio replaces the value and asks for a new
 * layout so it takes effect.
 */
package elleria.library.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import kotlin.jvm.internal.Intrinsics;
import fr.playsoft.elleria.R;

public final class FixedRatioCardView extends CardView {
    public float ratio = 1.0f;

    public FixedRatioCardView(@NonNull Context context) {
        this(context,null);
    }

    public FixedRatioCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FixedRatioCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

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

            // The first attribute of the styleable holds the ratio; 1.0 is used when the layout
            // does not set it.
            ratio = typedArray.getFloat(0,1.0f);

            // The TypedArray must be recycled once the value is read.
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        // Example: width 300 with ratio 1.5 gives a height size of 200. The int cast truncates, so
        // width 301 also gives 200 (200.67 cut down).
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(width/ratio), mode));
    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }
}
