/*
 * These classes model the weekly program content parsed from JSON: programs, which carry format
 * and platform slugs as strings, and lists of format and platform objects. Every constructor
 * parameter has a default, and formats and platforms compare by slug alone.
 */
package elleria.section.prg_week.library.model.gson

import androidx.annotation.Keep

import com.telsanex.common.core.images.PrismaResizer

import java.util.Date

@Keep
data class PrgWeekContent(
    val programs: List<Program>? = null,
    val formats: List<Format>? = null,
    val platforms: List<Platform>? = null,
) {
    @Keep
    data class Program(
        val id: Int = 0,
        val id_collection: Int? = null,
        val date_dif: String? = null,
        val title: String = "",
        private val image: String? = null,
        val duration: String = "",
        val date_end: Date? = null,
        val formats: List<String>? = null,
        val platforms: List<String>? = null,
    ) {
        // Lazily built resizer for the image, cached after the first access
        private var tmpImage: PrismaResizer? = null

        /**
         * The first read wraps the possibly null image in a PrismaResizer, and later reads return
         * that same instance. tmpImage sits outside the constructor, so data class equals and copy
         * ignore it.
         */
        val imageUrlTemplate: PrismaResizer
            get() {
                if (tmpImage == null) {
                    tmpImage = PrismaResizer(image)
                }
                return tmpImage!!
            }
    }

    @Keep
    data class Platform(
        val slug: String = "",
        val name: String = ""
    ) {

        // Platforms are identified by their slug only
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The class check keeps other types unequal. The name is ignored, so Platform("a","X")
            // equals Platform("a","Y").
            if (other?.javaClass != javaClass) return false

            other as Platform

            if (slug != other.slug) return false

            return true
        }

        override fun hashCode(): Int {
            // Hashing only the slug keeps hashCode consistent with equals.
            return slug.hashCode()
        }
    }

    @Keep
    data class Format(
        val slug: String = "",
        val name: String = ""
    ) {

        // Formats are identified by their slug only
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Format

            if (slug != other.slug) return false

            return true
        }

        override fun hashCode(): Int {
            return slug.hashCode()
        }
    }
}
