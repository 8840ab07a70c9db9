/*
 * Manages home-screen preview channels through the TV provider's content resolver. publishChannel
 * builds a channel, inserts it, attaches a logo and then reads it back by provider id.
 * refreshProgram rewrites an existing channel row and re-queries it. The strings "channel_video"
 * and "channel_tonight", stored as the internal provider id, are the only key used to tell the two
 * channels apart. The remaining methods are thin query, bulk-insert and delete wrappers around
 * channel, preview-program and watch-next URIs.
 */
package unnamed

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat

/**
 * Static helper methods for working with recommendation channels and programs.
 */
object ChannelRecommendations {

    private fun createRecommendation(context: Context, channelName: String, providerId: String): Channel {
        // Every channel gets the same app-link URI, built only from a scheme and an authority.
        val uri = Uri.Builder()
            .scheme("elleria-tv")
            .authority("home")
            .build()

        return Channel.Builder()
            .setType("TYPE_PREVIEW")
            .setInternalProviderId(providerId)
            .setAppLinkColor(context.getColor(R.color.yt))
            .setDisplayName(channelName)
            .setAppLinkIntentUri(uri)
            .build()
    }

    /**
     * Insert a channel.
     * Returns the channel id, or -1 if the channel could not be inserted.
     */
    private fun insertProgram(resolver: ContentResolver, program: Channel): Long {
        // A null URI from insert is mapped to -1, and callers treat any id of 0 or less as
        // failure.
        val programUri = resolver.insert(TvContractCompat.Channels.CONTENT_URI, program.toContentValues())
        return if (programUri == null) {
            -1
        } else {
            ContentUris.parseId(programUri)
        }
    }

    /**
     * Query channels.
     */
    fun queryPrograms(
        cr: ContentResolver,
        projection: Array<String>? = null,
        selection: String? = "",
        selectionArgs: Array<String>? = arrayOf(),
        sortOrder: String? = ""
    ): List<Channel> {
        // Any argument left at its default is passed straight to the resolver.
        val data = cr.query(
            TvContractCompat.Channels.CONTENT_URI,
            projection, selection, selectionArgs, sortOrder
        )

        // A null cursor, a zero row count or a failed moveToFirst all give an empty list; a
        // non-null cursor is closed first.
        if (data?.count == null || data.count == 0 || !data.moveToFirst()) {
            data?.close()
            return emptyList()
        }

        val result = mutableListOf<Channel>()

        // The do-while loop reads the first row, which is already positioned, before advancing, so
        // no row is skipped.
        do {
            result.add(Channel.fromCursor(data))
        } while (data.moveToNext())

        data.close()

        return result
    }

    private fun setChannelLogo(context: Context, channelId: Long) {
        val resources = context.resources
        val resId = R.drawable.tv_channel_logo

        val uri = Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://"
                    + resources.getResourcePackageName(resId)
                    + '/'.toString()
                    + resources.getResourceTypeName(resId)
                    + '/'.toString()
                    + resources.getResourceEntryName(resId)
        )

        ChannelLogoUtils.storeChannelLogo(context, channelId, uri)
    }

    /**
     * Update the channel with the given id.
     */
    private fun updateProgram(resolver: ContentResolver, programId: Long, program: Channel) {
        resolver.update(
            TvContractCompat.buildChannelUri(programId),
            program.toContentValues(), null, null
        )
    }

    /**
     * Batch insert programs to a channel.
     */
    fun insertPrograms(cr: ContentResolver, programs: List<PreviewProgram>) {
        // All programs go in one bulkInsert call; an empty list sends an empty array.
        val values = programs.map { it.toContentValues() }.toTypedArray()
        cr.bulkInsert(TvContractCompat.PreviewPrograms.CONTENT_URI, values)
    }

    fun publishChannel(context: Context, channelType: Int): Channel? {
        val channelName: String
        val providerId: String

        // Type 0 selects the "channel_video" provider id, and any other value selects
        // "channel_tonight".
        if (channelType == 0) {
            channelName = context.getString(2131952528)
            providerId = "channel_video"
        } else {
            channelName = context.getString(2131952527)
            providerId = "channel_tonight"
        }

        val data = createRecommendation(context, channelName, providerId)

        val channelId = insertProgram(context.contentResolver, data)
        // The logo is stored only after a successful insert. The returned channel is whatever
        // findChannel then matches for the same channelType, or null if nothing matches.
        return if (channelId > 0) {
            setChannelLogo(context, channelId)
            findChannel(context.contentResolver, channelType)
        } else {
            null
        }
    }

    fun deleteChannel(cr: ContentResolver, channelId: Long) {
        cr.delete(TvContractCompat.buildChannelUri(channelId), null, null)
    }

    fun deleteProgram(cr: ContentResolver, programId: Long) {
        cr.delete(TvContractCompat.buildPreviewProgramUri(programId), null, null)

    }

    fun deleteWatchNextProgram(cr: ContentResolver, programId: Long) {
        cr.delete(TvContractCompat.buildWatchNextProgramUri(programId), null, null)
    }

    fun findChannel(cr: ContentResolver, channelType: Int): Channel? {
        // Only type 2 maps to "channel_tonight"; every other value, including 0 and 1, looks for
        // "channel_video".
        val best = if (channelType == 2) "channel_tonight" else "channel_video"
        val data = cr.query(
            TvContractCompat.Channels.CONTENT_URI,
            null, null, null
        )
            ?: return null

        var result: Channel? = null

        if (!data.moveToFirst()) {
            data.close()
            return null
        }
        do {
            val channel = Channel.fromCursor(data)
            if (channel.getInternalProviderId() == best) {
                result = channel
            }
        } while (data.moveToNext() && result == null)

        data.close()

        return result
    }

    fun findProgram(cr: ContentResolver, programId: Long): Channel? {
        val data =
            cr.query(TvContractCompat.buildChannelUri(programId), null, null, null) ?: return null

        var result: Channel? = null
        // Only the first row is read, and only when the cursor has at least one row.
        if (data.count > 0) {
            data.moveToFirst()
            result = Channel.fromCursor(data)
        }

        data.close()
        return result
    }

    fun getChannelIndex(providerId: String?): Int {
        // Unknown or null provider ids fall back to index 0.
        return when (providerId) {
            "channel_video" -> 0
            "channel_tonight" -> 2
            else -> 0
        }
    }

    fun refreshProgram(context: Context, programId: Long, internalProviderId: String): Channel {
        val channelName: String
        val discoverProviderId: String

        // Index 0 rebuilds the video channel and anything else rebuilds the tonight channel, so an
        // unknown provider id is rewritten as "channel_video".
        if (getChannelIndex(internalProviderId) == 0) {
            channelName = context.getString(2131952528)
            discoverProviderId = "channel_video"
        } else {
            channelName = context.getString(2131952527)
            discoverProviderId = "channel_tonight"
        }

        val newData = createRecommendation(context, channelName, discoverProviderId)

        updateProgram(context.contentResolver, programId, newData)

        // If the re-query finds no row, the freshly built channel is returned instead, so the
        // result is never null.
        return findProgram(context.contentResolver, programId)
            ?: return newData
    }
}
