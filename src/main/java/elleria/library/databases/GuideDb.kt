/*
 * Stores a guide channel list in a local SQLite table, with one row per channel holding its JSON
 * form and its position. saveChannels replaces the whole table in one transaction and numbers the
 * rows in list order. loadChannels reads the rows back in that order and rebuilds each ChannelLite
 * through the private ChannelDb JSON shape. clearChannels empties the table. Only the two writers
 * are synchronized on the instance, and every method closes the database when it finishes, so the
 * helper reopens it on the next call.
 */
package elleria.library.databases

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.SparseIntArray
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import com.google.gson.Gson

class GuideDb(context: Context) {

    private val dbHelper: GuideDbHelper

    
    /**
     * The schema is at version 3. Upgrading from any older version drops the table and recreates
     * it, so stored channels are lost instead of migrated.
     */
    private class GuideDbHelper(context: Context) :
        SQLiteOpenHelper(context, "db_guide", null, 3) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("create table myguides ( _id integer primary key, channel_content string, SortOrder integer);")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if (oldVersion < 3) {
                db.execSQL("DROP TABLE IF EXISTS myguides")
                onCreate(db)
            }
        }
    }

    /**
     * This is the JSON shape kept in channel_content: image URLs are stored as plain strings, and
     * channel numbers are stored under the key "canals".
     */
    @Keep
    private class ChannelDb(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String?,
        @SerializedName("image") val image: String?,
        @SerializedName("darkimage") val darkimage: String?,
        @SerializedName("canals") val canalNumbers: SparseIntArray?
    ) {
        constructor(channelLite: ChannelLite) : this(channelLite.id, channelLite.name, channelLite.image?.originUrl, channelLite.darkImage?.originUrl, channelLite.channelNumbers)

        /**
         * Rebuilding wraps each URL in an ImageTemplate even when the URL is null, and a missing
         * channel-number map becomes an empty SparseIntArray.
         */
        fun channelLite(): ChannelLite = ChannelLite(id, name, ImageTemplate(image), ImageTemplate(darkimage), canalNumbers ?: SparseIntArray())
    }

    init {
        dbHelper = GuideDbHelper(context.applicationContext)
    }

    fun loadChannels(): ArrayList<ChannelLite> {
        val list = ArrayList<ChannelLite>()
        try {
            val readableDatabase = dbHelper.readableDatabase ?: return list
            readableDatabase.use { db ->
                val cursor = db.query("myguides", arrayOf("channel_content"), null, null, null, null, "SortOrder")
                    ?: return list
                cursor.use { c ->
                    val gson = Gson()
                    // The query sorts rows by SortOrder, so the list comes back in the same order
                    // saveChannels wrote it.
                    while (c.moveToNext()) {
                        list.add(gson.fromJson(c.getString(0), ChannelDb::class.java).channelLite())
                    }
                }
            }
        } catch (e: Throwable) {
            // a failed read returns the channels read so far
        }
        return list
    }

    @Synchronized
    fun saveChannels(channels: ArrayList<ChannelLite>) {
        dbHelper.writableDatabase?.use { db ->
            db.beginTransaction()
            try {
                // The delete and every insert share one transaction, so a failure partway through
                // rolls back and leaves the previous list intact.
                db.delete("myguides", null, null)
                val gson = Gson()
                var i = 0
                for (lite in channels) {
                    val values = ContentValues()
                    values.put("channel_content", gson.toJson(ChannelDb(lite), ChannelDb::class.java))
                    // SortOrder is the index in the list, so the third channel gets 2.
                    values.put("SortOrder", i)
                    db.insert("myguides", null,values)
                    i++
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    @Synchronized
    fun clearChannels() {
        dbHelper.writableDatabase?.let { db ->
            db.beginTransaction()
            try {
                db.delete("myguides", null, null)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                // The database is closed after every clear, so the next call has to reopen it.
                db.close()
            }
        }
    }

    companion object
}
