// Stand-in for the material-menu library (com.balysv:material-menu), which no registry serves: the
// toolbar's navigation icon drawn as a burger, an arrow, an X or a check in the given color and
// stroke; a state change shows the new icon at once (no morphing animation).
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum IconState { BURGER, ARROW, X, CHECK }

    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.dp * density);
    }

    public IconState getIconState() {
        return iconState;
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    public void animateIconState(IconState state) {
        setIconState(state);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width(), h = b.height();
        float l = b.left + w / 6f, r = b.right - w / 6f, t = b.top + h / 4f, bt = b.bottom - h / 4f, cy = b.exactCenterY();
        switch (iconState) {
            case BURGER:
                canvas.drawLine(l, t, r, t, paint);
                canvas.drawLine(l, cy, r, cy, paint);
                canvas.drawLine(l, bt, r, bt, paint);
                break;
            case ARROW:
                canvas.drawLine(l, cy, r, cy, paint);
                canvas.drawLine(l, cy, b.exactCenterX(), t, paint);
                canvas.drawLine(l, cy, b.exactCenterX(), bt, paint);
                break;
            case X:
                canvas.drawLine(l, t, r, bt, paint);
                canvas.drawLine(l, bt, r, t, paint);
                break;
            case CHECK:
                canvas.drawLine(l, cy, b.exactCenterX() - w / 12f, bt, paint);
                canvas.drawLine(b.exactCenterX() - w / 12f, bt, r, t, paint);
                break;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
