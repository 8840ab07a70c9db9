/*
 * Moshi adapter for GraphDataNewsletters that records in a bit mask which of its two keys
 * appeared. If both did, the primary constructor is called. Otherwise Kotlin's synthetic defaults
 * constructor is found by reflection, cached and given the mask, so each absent property takes its
 * default. toJson always writes both keys in declaration order.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GraphDataNewslettersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GraphDataNewsletters>() {
    /**
     * Index 0 maps to subscriptions and index 1 maps to info in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("newsletterSubscriptions",
        "preferenceCenter")

    private val nullableNewsletterSubscriptionsAdapter: JsonAdapter<NewsletterSubscriptions?> =
        moshi.adapter(NewsletterSubscriptions::class.java, emptySet(), "subscriptions")

    private val nullableNewsletterInfoAdapter: JsonAdapter<NewsletterInfo?> =
        moshi.adapter(NewsletterInfo::class.java, emptySet(), "info")

    /**
     * Volatile cache of the reflective constructor, looked up on first use and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<GraphDataNewsletters>? = null

    override fun fromJson(reader: JsonReader): GraphDataNewsletters {
        // Bit 0 stands for subscriptions and bit 1 for info; a set bit means that argument is
        // still to be defaulted.
        var mask0 = -1
        var subscriptions: NewsletterSubscriptions? = null
        var info: NewsletterInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    subscriptions = nullableNewsletterSubscriptionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    info = nullableNewsletterInfoAdapter.fromJson(reader)
                    // Clears bit 1; after both keys have been read, mask0 is -1 with its two low
                    // bits cleared, which is 0xfffffffc.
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
        // Example: JSON with only preferenceCenter leaves mask0 at 0xfffffffd, which fails this
        // test, so the reflective path defaults subscriptions to null.
        if (mask0 == 0xfffffffc.toInt()) {
            return GraphDataNewsletters(subscriptions = subscriptions, info = info)
        } else {
            val localConstructor: Constructor<GraphDataNewsletters> = this.constructorRef ?:
                    GraphDataNewsletters::class.java.getDeclaredConstructor(
                    NewsletterSubscriptions::class.java, NewsletterInfo::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The order matches getDeclaredConstructor above: the two values, the mask, then null
            // for the marker.
            return localConstructor.newInstance(
                    subscriptions,
                    info,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GraphDataNewsletters?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("newsletterSubscriptions")
        nullableNewsletterSubscriptionsAdapter.toJson(writer, value.subscriptions)
        writer.name("preferenceCenter")
        nullableNewsletterInfoAdapter.toJson(writer, value.info)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(")
            append("GraphDataNewsletters")
            append(')')
        }
    }
}
