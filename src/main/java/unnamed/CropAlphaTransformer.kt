package unnamed

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * A maxSize of -1 disables the width limit; the key includes all three options so differently
 * configured crops are cached separately.
 */
class CropAlphaTransformer(
    private val maxSize: Int,
    private val onlyTopBottom: Boolean,
    private val onlyLeftRight: Boolean,
) : Transformation {
    /**
     * Returns a unique key for this transformation.
     */
    override fun key(): String = "CropAlphaTransformer:maxsize=$maxSize:onlyTB=$onlyTopBottom:onlyLR=$onlyLeftRight"

    /**
     * Crops the transparent borders of the source bitmap.
     * Returns the source bitmap unchanged or a new cropped bitmap, recycling the source.
     */
    override fun transform(sourceBitmap: Bitmap): Bitmap {
        // An opaque bitmap has no transparent border to crop.
        if (sourceBitmap.hasAlpha().not()) return sourceBitmap

        // If source bitmap is bigger than maxSize, return it.
        if ((maxSize != -1) && (sourceBitmap.width > maxSize)) return sourceBitmap

        // Bounds start inverted so the first visible pixel sets both min and max; with no visible
        // pixel they stay inverted.
        var ymin = sourceBitmap.height
        var ymax = -1
        var xmin = sourceBitmap.width
        var xmax = -1

        for (y in 0 until sourceBitmap.height) {
            for (x in 0 until sourceBitmap.width) {
                // Alpha is the top byte of the ARGB pixel; any nonzero alpha counts as visible.
                if (((sourceBitmap.getPixel(x, y) shr 24) and 0xff) > 0) {
                    if (!onlyTopBottom) {
                        if (x < xmin) xmin = x
                        if (x > xmax) xmax = x
                    }
                    if (!onlyLeftRight) {
                        if (y < ymin) ymin = y
                        if (y > ymax) ymax = y
                    }
                }
            }
        }

        // Keep the full extent on the axis that is not cropped.
        if (onlyTopBottom) {
            xmin = 0
            xmax = sourceBitmap.width - 1
        }
        if (onlyLeftRight) {
            ymin = 0
            ymax = sourceBitmap.height - 1
        }

        // A fully transparent bitmap leaves max below min and is returned uncropped.
        if (xmax < xmin || ymax < ymin) return sourceBitmap

        // Bounds are inclusive, e.g. visible x from 2 to 7 gives width 7 - 2 + 1 = 6.
        val result = Bitmap.createBitmap(sourceBitmap, xmin, ymin, xmax - xmin + 1, ymax - ymin + 1)
        // createBitmap may return the source itself when nothing is cropped; recycling it then
        // would destroy the result.
        if (result != sourceBitmap) {
            sourceBitmap.recycle()
        }
        return result
    }
}
