/*
 * Draws the drawer arrow icon with a number badge in its top-right corner, inset by the gap size.
 * Paints and metrics are prepared in the constructor. setGapSize moves the badge, and setNumber
 * changes the count; both invalidate. The badge fades out as the arrow's progress goes from 0 to
 * 1, and nothing is drawn when the count is zero or negative.
 */
package elleria.ui.other.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

public class BadgedDrawerArrowDrawable extends DrawerArrowDrawable {

    private final Paint mPaint;
    private final Paint mPaintText;

    /**
     * Badge count; it is drawn only while above 0.
     */
    private int mNumber = 0;
    private float radius = 0f;
    private float posX = 0f;
    private float posY = 0f;

    private float distance = 0f;

    public BadgedDrawerArrowDrawable(@NonNull final Context context, @ColorInt final int circleColor, @ColorInt final int textColor, final int textSize) {
        super(context);
        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setColor(circleColor);

        this.mPaintText = new Paint();
        this.mPaintText.setColor(textColor);
        this.mPaintText.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.mPaintText.setTextSize(textSize);
        this.mPaintText.setTextAlign(Paint.Align.CENTER);
        this.mPaintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // ascent is negative, so distance is usually negative. For example, ascent -20 and descent
        // 5 give -7.5, so drawing at posY - distance puts the baseline 7.5 px below the centre and
        // the digits sit vertically centred on the circle.
        final float descent = this.mPaintText.descent();
        final float ascent = this.mPaintText.ascent();
        this.distance = (descent + ascent) / 2.0f;

        // Centre of the badge: the intrinsic width minus the gap from the left, and the gap from
        // the top.
        this.posX = this.getIntrinsicWidth() - getGapSize();
        this.posY = getGapSize();

        // The radius is 8 dp converted to pixels; at density 2 it is 16 px. The text size is taken
        // as pixels, as Paint.setTextSize expects.
        this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8f,
                context.getResources().getDisplayMetrics());
    }

    @SuppressLint("Range")
    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);

        if (mNumber > 0) {
            // Alpha falls linearly with progress: 0 gives 255, 0.5 gives 255 - 127 = 128, and 1
            // hides the circle. Only the circle paint fades; the text paint is not changed.
            this.mPaint.setAlpha(255 - (int) (255 * getProgress()));
            canvas.save();
            canvas.drawCircle(posX, posY, radius, this.mPaint);
            canvas.drawText(String.valueOf(mNumber), posX, posY-distance, this.mPaintText);
            canvas.restore();
        }
    }

    @Override
    public void setGapSize(float gap) {
        super.setGapSize(gap);
        // The badge centre is recomputed from the new gap, so it follows the arrow's spacing.
        posX = this.getIntrinsicWidth() - gap;
        posY = gap;
        this.invalidateSelf();
    }

    public void setNumber(int number){
        this.mNumber = number;
        this.invalidateSelf();
    }

}
