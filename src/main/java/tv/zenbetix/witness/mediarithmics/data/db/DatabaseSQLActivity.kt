/*
 * Opens the witness-mediarithmics database and defines its single activity table with indexes on
 * status and last_modified. An upgrade from version 1 adds only the last_modified index, while a
 * downgrade or any other upgrade drops the table and recreates it, which discards stored rows.
 */
package tv.zenbetix.witness.mediarithmics.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseSQLActivity(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {
    companion object {
        const val VERSION = 2
        const val NAME = "witness-mediarithmics.db"
    }

    /**
     * Dropping first lets onCreate run its plain CREATE TABLE without hitting an existing table.
     */
    private fun dropAndCreate(db: SQLiteDatabase?) {
        db?.execSQL("drop table if exists activity")
        onCreate(db)
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            CREATE TABLE activity(
                _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                json TEXT,
                status INTEGER DEFAULT 0,
                last_modified INTEGER NOT NULL
            )""".trimIndent()
        )
        // Indexes on status and last_modified
        db?.execSQL("CREATE INDEX IF NOT EXISTS activity_idx_status ON activity(status)")
        db?.execSQL("CREATE INDEX IF NOT EXISTS activity_idx_last_modified ON activity(last_modified)")
    }

    /**
     * Downgrading always discards every stored activity.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        dropAndCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // With VERSION 2, old version 1 maps to 2 and keeps its data; any other old version
        // reaches the else branch and loses its rows.
        when (oldVersion + 1) {
            2 -> {
                db?.execSQL("CREATE INDEX IF NOT EXISTS activity_idx_last_modified ON activity(last_modified)")
            }
            else -> dropAndCreate(db)
        }
    }
}
