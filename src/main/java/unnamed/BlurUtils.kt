package unnamed

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.roundToInt

/** Blurs a picture for a screen's background (the Facebook TV sign-in's). */
object BlurUtils {

    /**
     * A copy of [bitmap], first scaled by [scale] (1 keeps its size), blurred by a box of [radius]
     * pixels each side, run across and then down; null when the bitmap can't be read or a radius
     * under 1 asks for no blur.
     */
    @JvmStatic
    fun blur(bitmap: Bitmap, scale: Float, radius: Int): Bitmap? {
        if (radius < 1 || bitmap.isRecycled) return null
        val width = max(1, (bitmap.width * scale).roundToInt())
        val height = max(1, (bitmap.height * scale).roundToInt())
        val source = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        val across = IntArray(pixels.size)
        for (y in 0 until height) boxLine(pixels, across, y * width, 1, width, radius)
        val down = IntArray(pixels.size)
        for (x in 0 until width) boxLine(across, down, x, width, height, radius)
        val result = source.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        result.setPixels(down, 0, width, 0, 0, width, height)
        return result
    }

    /** One line of [count] pixels from [start], [step] apart: each the mean of its box (edges clamped). */
    private fun boxLine(src: IntArray, dst: IntArray, start: Int, step: Int, count: Int, radius: Int) {
        val window = radius * 2 + 1
        var a = 0; var r = 0; var g = 0; var b = 0
        fun at(i: Int) = src[start + i.coerceIn(0, count - 1) * step]
        for (i in -radius..radius) {
            val p = at(i)
            a += p ushr 24; r += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
        }
        for (i in 0 until count) {
            dst[start + i * step] = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)
            val out = at(i - radius)
            val next = at(i + radius + 1)
            a += (next ushr 24) - (out ushr 24)
            r += ((next shr 16) and 0xFF) - ((out shr 16) and 0xFF)
            g += ((next shr 8) and 0xFF) - ((out shr 8) and 0xFF)
            b += (next and 0xFF) - (out and 0xFF)
        }
    }
}
