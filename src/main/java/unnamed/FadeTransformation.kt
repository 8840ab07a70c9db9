package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * The image transformation that CardConfigs adds when a card asks for a faded image: the lower
 * half of the bitmap fades out to transparent, so that the text laid over the card's bottom stays
 * readable on any picture.
 */
class FadeTransformation : Transformation {

    override fun key(): String = "FadeTransformation"

    override fun transform(source: Bitmap): Bitmap {
        val result = source.copy(Bitmap.Config.ARGB_8888, true) ?: return source
        if (result !== source) {
            source.recycle()
        }
        val height = result.height.toFloat()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, height / 2f, 0f, height, -0x1000000, 0, Shader.TileMode.CLAMP)
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        Canvas(result).drawRect(0f, height / 2f, result.width.toFloat(), height, paint)
        return result
    }
}
