/*
 * Wraps the activity table behind an SQLiteOpenHelper: rows hold JSON text, a status flag and a
 * last-modified time, and are added, counted, read oldest first in pages and deleted by id.
 * Statements are compiled lazily on first use and reused, so each call overwrites their bound
 * arguments. close closes the helper's database.
 */
package tv.zenbetix.witness.mediarithmics.data.db

import android.database.sqlite.SQLiteOpenHelper
import java.io.Closeable
import tv.zenbetix.witness.mediarithmics.data.db.model.DbActivity

class DataSource(private val openHelper: SQLiteOpenHelper) : Closeable {
    /**
     * The insert never binds _id, so every call adds a new row with a fresh autoincrement id
     * rather than replacing an existing one.
     */
    private val insertActivityStatement by lazy { openHelper.readableDatabase.compileStatement("INSERT OR REPLACE INTO activity(json, status, last_modified) VALUES(?, ?, ?)") }
    private val removeActivityStatement by lazy { openHelper.readableDatabase.compileStatement("DELETE from activity where _id = ?") }
    private val selectStatement by lazy { openHelper.readableDatabase.compileStatement("SELECT * FROM activity ORDER BY last_modified ASC LIMIT ?") }
    /**
     * The comparison yields 1 when the table has rows and 0 when it is empty, which hasActivities
     * checks against 1.
     */
    private val hasActivitiesStatement by lazy { openHelper.readableDatabase.compileStatement("SELECT COUNT(_id) > 0 FROM activity") }
    private val countActivitiesStatement by lazy { openHelper.readableDatabase.compileStatement("SELECT COUNT(_id) FROM activity") }

    override fun close() {
        openHelper.close()
    }

    fun activityCount(): Int {
        return countActivitiesStatement.simpleQueryForLong().toInt()
    }

    /**
     * Returns at most pageSize rows with the oldest last_modified first: with five rows and
     * pageSize 3, the three oldest come back. An empty table gives an empty list.
     */
    fun getActivities(pageSize: Int): MutableList<DbActivity> {
        var activities: MutableList<DbActivity> = mutableListOf()
        selectStatement.bindLong(1, pageSize.toLong())
        openHelper.readableDatabase.rawQuery("SELECT * FROM activity ORDER BY last_modified ASC LIMIT ?", arrayOf(pageSize.toString()))?.use { cursor ->
            if (cursor.moveToFirst()) {
                activities = ArrayList<DbActivity>(cursor.count)
                do {
                    activities.add(DbActivity.fromCursor(cursor))
                } while (cursor.moveToNext())
            }
        }
        return activities
    }

    fun hasActivities(): Boolean {
        return hasActivitiesStatement.simpleQueryForLong().toInt() == 1
    }

    fun insertOrUpdateActivity(
            data: String,
            status: Boolean
    ) {
        insertActivityStatement.apply {
            bindString(1, data)
            bindLong(2, if (status) 1L else 0L)
            // The current time in milliseconds becomes last_modified, so newer rows come later in
            // getActivities.
            bindLong(3, System.currentTimeMillis())
            executeInsert()
        }
    }

    /**
     * All deletes share one transaction: if one throws, endTransaction runs without success and
     * none is kept. Ids not in the table delete nothing.
     */
    fun removeActivities(activities: List<DbActivity>) {
        openHelper.readableDatabase.beginTransaction()
        try {
            activities.forEach {
                removeActivityStatement.bindLong(1, it.id)
                removeActivityStatement.executeUpdateDelete()
            }
            openHelper.readableDatabase.setTransactionSuccessful()
        } finally {
            openHelper.readableDatabase.endTransaction()
        }
    }
}
