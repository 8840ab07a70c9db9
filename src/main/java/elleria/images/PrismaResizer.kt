/*
 * Builds resized image URLs by replacing placeholder tokens in the originUrl template with a
 * transformation, a size, a parameter path, a name and a format. Each convenience overload passes
 * its arguments to the full resizedUrl, which fills in the rest with the fit transformation, the
 * name "image", quality 80 and jpg format. Tokens that the template lacks are left alone, because
 * replace does nothing when it finds no match. Parcelable support stores only originUrl, and the
 * parcel constructor reads it back.
 */
package elleria.images

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

open class PrismaResizer(val originUrl: String?) : Parcelable {

    companion object {

        private const val PATTERN_SIZE = "{width}x{height}"
        private const val PATTERN_PARAMETERS = "{parameters}"
        private const val PATTERN_IMAGE_NAME = "{title}"
        private const val PATTERN_IMAGE_FORMAT = "{format}"
        private const val PATTERN_TRANSFORMATION = "{transformation}"

        const val FORMAT_PNG = "png"
        const val FORMAT_JPG = "jpg"

        const val TRANSFORM_PAD = "pad"
        const val TRANSFORM_SCALE = "scale"
        const val TRANSFORM_FIT = "fit"

        const val CROP_FROM_TOP = "top"
        const val CROP_FROM_BOTTOM = "bottom"
        const val CROP_FROM_LEFT = "left"
        const val CROP_FROM_RIGHT = "right"

        const val DEFAULT_NAME = "image"

        /**
         * Android's Parcelable mechanism needs this creator, and it rebuilds instances through the
         * Parcel constructor.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrismaResizer> {
            override fun createFromParcel(parcel: Parcel): PrismaResizer {
                return PrismaResizer(parcel)
            }

            override fun newArray(size: Int): Array<PrismaResizer?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Reads the single string that writeToParcel wrote. A null value becomes "", so hasImage still
     * returns false after a round trip.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "") {
    }

    override fun describeContents()= 0

    /**
     * Null, empty and whitespace-only URLs all return false.
     */
    fun hasImage():Boolean{
        return !originUrl.orEmpty().isBlank()
    }

    /**
     * With the default width 0 and height 0, the size falls back to 200xauto.
     */
    fun resizedUrl(width:Int =0,height:Int=0,cropFrom:String?=null): String {
        return resizedUrl(TRANSFORM_FIT,width,height,null,DEFAULT_NAME,80,cropFrom,FORMAT_JPG)
    }

    fun resizedUrl(size:String): String {
        return resizedUrl(TRANSFORM_FIT,0,0,size,DEFAULT_NAME,80,null,FORMAT_JPG)
    }

    fun resizedUrl(size:String,cropFrom:String?=null): String {
        return resizedUrl(TRANSFORM_FIT,0,0,size,DEFAULT_NAME,80,cropFrom,FORMAT_JPG)
    }

    fun resizedUrl(size:String,cropFrom:String?=null,format:String= FORMAT_JPG,quality:Int= 80): String {
        return resizedUrl(TRANSFORM_FIT,0,0,size,DEFAULT_NAME,quality,cropFrom,format)
    }


    fun resizedUrl( transformation: String = TRANSFORM_FIT,
                    width: Int=0, height: Int=0,
                    size: String?=null, name: String = DEFAULT_NAME,
                    quality: Int =  80,cropFrom:String?=null,
                    format: String = FORMAT_JPG): String {

        // An empty or null template is returned as "" and no substitution takes place.
        if (TextUtils.isEmpty(originUrl)) {
            return originUrl ?: ""
        }
        var imageFormat =  format
        var imagePath = originUrl ?: ""
        // A template ending in "png" forces png format whatever format was passed, and this also
        // drops the quality parameter.
        if (imagePath.endsWith(FORMAT_PNG)) {
            imageFormat = FORMAT_PNG
        }
        imagePath =  imagePath.replace(PATTERN_TRANSFORMATION,transformation)

        var parameters = ""
        // Only jpg carries a quality segment, for example "quality/80".
        if (FORMAT_JPG == imageFormat) {
            parameters = "quality/$quality"
        }

        // Only the fit transformation adds crop-from. With jpg, quality 80 and crop "top" the
        // parameters become "quality/80/crop-from/top".
        if (TRANSFORM_FIT == transformation && null != cropFrom) {
            if (!parameters.isBlank()) parameters += "/"
            parameters += "crop-from/$cropFrom"
        }

        // The "_" placeholder keeps the path segment filled when there are no parameters, as with
        // png and no crop.
        if (parameters.isBlank()) parameters = "_"

        // only one dimension is mandatory with scale !
        if (TRANSFORM_SCALE == transformation && width > 0 && height > 0) {
            val comment = ("Only one dimension is neeeded for scale transform! current width:" + width + " & height:" + height + ". Width value will be used (" + width + "xauto)")
        }
        // A non-blank size string takes priority over width and height.
        if (null != size && !size.isBlank()) {
            imagePath =imagePath.replace(PATTERN_SIZE,size)
        } else if (width <= 0 && height <= 0) {
            // When both dimensions are zero or negative, 200xauto is used.
            val comment = ("You must set size for image ! current width:" + width + " & height:" + height + " A default value will be used (200xauto)")
            imagePath = imagePath.replace(PATTERN_SIZE,"200xauto")
        } else {
            // A non-positive side becomes "auto". For example, width 300 and height 0 give
            // "300xauto".
            imagePath =imagePath.replace(PATTERN_SIZE, (if (width <= 0) "auto" else width.toString()) + "x" + if (height <= 0) "auto" else height.toString())
        }

        imagePath =imagePath.replace(PATTERN_PARAMETERS, parameters)
        imagePath =imagePath.replace(PATTERN_IMAGE_NAME, name)
        imagePath =imagePath.replace(PATTERN_IMAGE_FORMAT, imageFormat)
        return imagePath
    }

    /**
     * Returns the raw template rather than a resized URL, and "" when originUrl is null.
     */
    override fun toString(): String {
        return originUrl?:""
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(originUrl)
    }

}
