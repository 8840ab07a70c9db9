/*
 * Shows an image scaled to cover the whole view, centred horizontally and pinned to the top, so
 * any extra height is cut off at the bottom. alignTop rebuilds the shared matrix whenever the
 * frame changes or a new image is set. It only does so once setFrame has marked the view as laid
 * out.
 */
package tv.zenbetix.library.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class TopAlignedImageView extends AppCompatImageView {

    /**
     * Stays false until the first changed frame, so image setters called before layout do not
     * build a matrix from a zero width and height.
     */
    private boolean laidOut = false;
    private final Matrix matrix = new Matrix();

    public TopAlignedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private void alignTop(final int viewWidth, final int viewHeight) {
        if (!this.laidOut)
            return;

        final Drawable drawable = getDrawable();
        if (drawable == null)
            return;

        final Matrix matrix = this.matrix;
        final int drawableWidth = drawable.getIntrinsicWidth();
        final int drawableHeight = drawable.getIntrinsicHeight();
        final float heightScale = viewHeight / (float) drawableHeight;
        final float widthScale = viewWidth / (float) drawableWidth;
        // The larger scale makes the image cover both dimensions. A 100x100 drawable in a 200x100
        // view gets scale 2. Its centre is moved to x=0, it is scaled, then shifted right by 100,
        // so it spans 0 to 200 across and 0 to 200 down, and the lower half is cropped.
        final float scale = Math.max(heightScale, widthScale);

        matrix.setTranslate(-drawableWidth / 2f, 0);
        matrix.postScale(scale, scale, 0, 0);
        matrix.postTranslate(viewWidth / 2f, 0);

        setImageMatrix(matrix);
    }

    @Override
    protected boolean setFrame(final int l, final int t, int r, int b) {
        // super.setFrame returns true when the size or position changed, so the matrix is
        // recomputed only in that case.
        boolean isSame = super.setFrame(l, t, r, b);
        if (isSame) {
            this.laidOut = true;
            alignTop(r - l, b - t);
        }
        return isSame;
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        alignTop(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        alignTop(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(final Uri uri) {
        super.setImageURI(uri);
        alignTop(getWidth(), getHeight());
    }
}
