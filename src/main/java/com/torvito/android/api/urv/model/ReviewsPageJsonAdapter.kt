/*
 * Reads and writes ReviewsPage as a JSON object whose pageInfo and content keys are optional and
 * may hold null. While reading, a bit mask records which keys appeared, so that absent ones can
 * take the constructor's default values. When both keys appear, the normal constructor is used;
 * otherwise a cached reflective constructor receives the mask.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class ReviewsPageJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewsPage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pageInfo",
            "content")

    private val nullablePageInfoAdapter: JsonAdapter<PageInfo?> =
            moshi.adapter(PageInfo::class.java, emptySet(), "pageInfo")

    private val nullableListOfReviewHostAdapter: JsonAdapter<List<ReviewHost>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ReviewHost::class.java),
                    emptySet(), "content")

    /**
     * Cached after the first lookup; threads that race may each look it up once, and each stores
     * the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ReviewsPage>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "ReviewsPage" + ")"

    override fun fromJson(reader: JsonReader): ReviewsPage {
        var pageInfo: PageInfo? = null
        var content: List<ReviewHost>? = null
        // Starts with every bit set. Bit 0 stands for pageInfo and bit 1 for content, and a bit is
        // cleared when its key is read, even if the value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pageInfo = nullablePageInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    content = nullableListOfReviewHostAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both bits cleared the mask is 0xfffffffc and no default is needed. If only pageInfo
        // was read, mask0 is 0xfffffffe, and its set bit 1 makes the defaults constructor use
        // content's default.
        return if (mask0 == 0xfffffffc.toInt()) {
            ReviewsPage(
                    pageInfo = pageInfo,
                    content = content
            )
        } else {
            // The trailing Int and marker parameters match the Kotlin constructor that fills in
            // defaults for the flagged parameters.
            val localConstructor: Constructor<ReviewsPage> = this.constructorRef ?:
                    ReviewsPage::class.java.getDeclaredConstructor(PageInfo::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            localConstructor.newInstance(
                    pageInfo,
                    content,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ReviewsPage?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("pageInfo")
        nullablePageInfoAdapter.toJson(writer, value.pageInfo)
        writer.name("content")
        nullableListOfReviewHostAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
