/*
 * Keeps program alerts in a SQLite table with one row per broadcast id. Each row holds the program
 * as Gson JSON, its timestamp, and the minutes before it to alert. Every method opens the database
 * and closes it again through use, so no connection is held between calls. Both read paths drop
 * programs whose Channel is null, but they leave those rows in the table. Changing the schema
 * needs a DATABASE_VERSION bump, because onUpgrade rebuilds the table.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import elleria.library.model.gson.program.ProgramLite

class AlertStore(appContext: Context) {

    companion object {
        const val COL_ID = "_id"
        const val COL_TIMESTAMP = "timestamp"
        const val COL_TIME_BEFORE = "time_before"
        const val COL_PROGRAMLITE = "programlite"
        const val TABLE_NAME = "alerts"
        private const val DATABASE_VERSION = 4
        private const val DATABASE_NAME = "db_alerts"
        /**
         * _id takes the BroadcastId as primary key, so a broadcast has at most one alert, and
         * timestamp is compared with epoch seconds.
         */
        const val SQL_CREATE = "create table " + TABLE_NAME + " (" +
                COL_ID + " integer primary key, " +
                COL_TIMESTAMP + " integer not null, " +
                COL_PROGRAMLITE + " text not null, " +
                COL_TIME_BEFORE + " integer not null " +
                ");"
    }

    private val gson: Gson = Gson()
    private val dbHelper: SQLiteOpenHelper = AlertsDatabaseHelper(appContext)

    fun saveAlert(programLite: ProgramLite, timeBeforeMinutes: Int) {

        val values = ContentValues(4)
        val json = gson.toJson(programLite)
        values.put(COL_ID, programLite.BroadcastId)
        values.put(COL_TIMESTAMP, programLite.Timestamp)
        values.put(COL_PROGRAMLITE, json)
        values.put(COL_TIME_BEFORE, timeBeforeMinutes)

        // CONFLICT_REPLACE overwrites an alert with the same BroadcastId instead of failing, so
        // saving again updates its lead time.
        dbHelper.writableDatabase.use { db -> db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) }
    }

    fun deleteAlert(broadcastId: Int): Boolean {
        // Returns true only when at least one row with that id was removed.
        dbHelper.writableDatabase.use { db -> return db.delete(TABLE_NAME, COL_ID + "=" + broadcastId, null) > 0 }
    }

    fun findAlert(broadcastId: Int): AlertNotification? {
        dbHelper.readableDatabase.use { db ->
            val alert = db.query(TABLE_NAME, arrayOf(COL_PROGRAMLITE, COL_TIME_BEFORE), "$COL_ID=$broadcastId", null, null, null, null)?.use { cur ->
                if (cur.count > 0) {
                    cur.moveToFirst()
                    // Indexes follow the projection: 0 is the JSON and 1 is time_before.
                    AlertNotification(cur.getInt(1), gson.fromJson(cur.getString(0), ProgramLite::class.java))
                } else {
                    null
                }
            }
            // Alerts whose program has no channel are not returned
            return if (alert?.broadcast?.Channel == null) null else alert
        }
    }

    fun loadUpcomingAlerts(): ArrayList<AlertNotification> {
        val alerts = ArrayList<AlertNotification>()
        dbHelper.readableDatabase.use { db ->
            db.query(TABLE_NAME, arrayOf(COL_PROGRAMLITE, COL_TIME_BEFORE), "$COL_TIMESTAMP > " + System.currentTimeMillis() / 1000, null, null, null, COL_TIMESTAMP).use { cursor ->
                if (cursor == null) return alerts
                // Rows come sorted by timestamp ascending, and only those strictly after the
                // current second are included. At 1000500 ms the cutoff is 1000, so a program at
                // 1000 is left out.
                while (cursor.moveToNext()) {
                    val timeBefore = cursor.getInt(1)
                    val programLite = gson.fromJson(cursor.getString(0), ProgramLite::class.java)
                    val notification = AlertNotification(timeBefore, programLite)
                    // Same channel rule as findAlert.
                    if (notification.broadcast.Channel != null) {
                        alerts.add(notification)
                    }
                }
            }
        }
        return alerts
    }

    private class AlertsDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(SQL_CREATE)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Any database older than version 4 is dropped and recreated, so its stored alerts are
            // lost instead of migrated.
            if (oldVersion < 4) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME)
                onCreate(db)
            }
        }
    }
}
