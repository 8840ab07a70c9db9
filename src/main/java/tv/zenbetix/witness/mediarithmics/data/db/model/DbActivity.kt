/*
 * Describes one row of the local activity table and holds the SQL that builds, indexes, writes,
 * counts and reads it, along with the column names. Rows are read back oldest first by
 * last_modified, either as a page limited by a bound count or all at once, and fromCursor turns
 * each queried row into an Impl.
 */
package tv.zenbetix.witness.mediarithmics.data.db.model

import android.database.Cursor

interface DbActivity {
    val id: Long
    val json: String?
    val lastModified: Long
    /**
     * Null when the column is NULL; otherwise only a stored 1 counts as true.
     */
    val status: Boolean?

    data class Impl(
        override val id: Long,
        override val json: String?,
        override val status: Boolean?,
        override val lastModified: Long
    ) : DbActivity

    companion object {
        /**
         * Yields 1 or 0 as a single-column result.
         */
        const val HAS_ACTIVITIES = "SELECT COUNT(_id) > 0 FROM activity"
        const val ACTIVITIES_COUNT = "SELECT COUNT(_id) FROM activity"
        /**
         * Status defaults to 0, so a row inserted without it reads back as false.
         */
        const val CREATE_TABLE = """CREATE TABLE activity(
    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
    json TEXT,
    status INTEGER DEFAULT 0,
    last_modified INTEGER NOT NULL
)"""
        const val SQL_DELETE_ITEM = "DELETE from activity where _id = ?"
        /**
         * Since _id is not supplied and no other column is unique, each call adds a new row.
         */
        const val SQL_INSERT_ITEM = "INSERT OR REPLACE INTO activity(json, status, last_modified) VALUES(?, ?, ?)"
        const val SQL_SELECT_FIRST_PAGE = "SELECT * FROM activity ORDER BY last_modified ASC LIMIT ?"
        const val SQL_SELECT_ALL = "SELECT * FROM activity ORDER BY last_modified ASC"

        const val CREATE_INDEX_LAST_MODIFIED = "CREATE INDEX IF NOT EXISTS activity_idx_last_modified ON activity(last_modified)"
        const val CREATE_INDEX_ACTIVITY_STATUS = "CREATE INDEX IF NOT EXISTS activity_idx_status ON activity(status)"

        const val TABLE_NAME = "activity"
        const val _ID = "_id"
        const val JSON = "json"
        const val STATUS = "status"
        const val LAST_MODIFIED = "last_modified"

        /**
         * Reads by position, so it relies on SELECT * returning _id, json, status and
         * last_modified in table order; for example, status 1 gives true, while 0 or 2 gives
         * false.
         */
        fun fromCursor(cursor: Cursor): DbActivity {
            return Impl(
                id = cursor.getLong(0),
                json = if (cursor.isNull(1)) null else cursor.getString(1),
                status = if (cursor.isNull(2)) null else cursor.getInt(2) == 1,
                lastModified = cursor.getLong(3)
            )
        }
    }
}
