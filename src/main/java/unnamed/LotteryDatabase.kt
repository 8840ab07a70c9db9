package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryGrid
import java.util.Date

/**
 * The lottery's local store: the draws that the player took part in and the grids played for each.
 * A draw with at least one stored grid gets a reminder (see LotteryScheduleRemindersWorker).
 * The reminders job uses it under two names (LotteryDatabaseHelper, LotteryDbHelper).
 */
class LotteryDatabase(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE draws (id TEXT PRIMARY KEY, date INTEGER NOT NULL, data TEXT NOT NULL)")
        db.execSQL("CREATE TABLE grids (id TEXT PRIMARY KEY, draw_id TEXT NOT NULL, data TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS draws")
        db.execSQL("DROP TABLE IF EXISTS grids")
        onCreate(db)
    }

    fun openDatabase(): SQLiteDatabase = writableDatabase

    /** Ids of the stored draws that take place at or after [date], soonest first. */
    fun getDrawIds(date: Date, db: SQLiteDatabase): List<String> = getDrawIds(date.time, db)

    fun getDrawIds(time: Long, db: SQLiteDatabase): List<String> {
        val ids = ArrayList<String>()
        db.rawQuery("SELECT id FROM draws WHERE date >= ? ORDER BY date", arrayOf(time.toString())).use {
            while (it.moveToNext()) ids.add(it.getString(0))
        }
        return ids
    }

    /** How many grids the player stored for the draw: each one wants the draw's reminder. */
    fun getReminderCount(drawId: String, db: SQLiteDatabase): Long =
        db.rawQuery("SELECT COUNT(*) FROM grids WHERE draw_id = ?", arrayOf(drawId)).use {
            if (it.moveToFirst()) it.getLong(0) else 0L
        }

    fun countResults(drawId: String, db: SQLiteDatabase): Long = getReminderCount(drawId, db)

    /** The stored draw with its stored grids, or null when the id is unknown. */
    fun getDraw(drawId: String, db: SQLiteDatabase): LotteryDraw? {
        val draw = db.rawQuery("SELECT data FROM draws WHERE id = ?", arrayOf(drawId)).use {
            if (it.moveToFirst()) gson.fromJson(it.getString(0), LotteryDraw::class.java) else null
        } ?: return null
        val grids = ArrayList<LotteryGrid>()
        db.rawQuery("SELECT data FROM grids WHERE draw_id = ?", arrayOf(drawId)).use {
            while (it.moveToNext()) grids.add(gson.fromJson(it.getString(0), LotteryGrid::class.java))
        }
        if (grids.isNotEmpty()) draw.grids = grids
        return draw
    }

    fun getDraw(drawId: String): LotteryDraw? = openDatabase().use { getDraw(drawId, it) }

    /** Stores (or replaces) the draw and the grids it carries. */
    fun saveDraw(draw: LotteryDraw, db: SQLiteDatabase) {
        val id = draw.id ?: return
        // A grid may point back at its draw: each is written without the other, and joined again
        // by draw_id when read.
        val grids = draw.grids
        db.beginTransaction()
        try {
            draw.grids = null
            db.insertWithOnConflict("draws", null, ContentValues().apply {
                put("id", id)
                put("date", draw.date?.time ?: 0L)
                put("data", gson.toJson(draw))
            }, SQLiteDatabase.CONFLICT_REPLACE)
            grids?.forEachIndexed { index, grid ->
                val gridDraw = grid.draw
                grid.draw = null
                try {
                    db.insertWithOnConflict("grids", null, ContentValues().apply {
                        put("id", grid.id ?: "$id-$index")
                        put("draw_id", id)
                        put("data", gson.toJson(grid))
                    }, SQLiteDatabase.CONFLICT_REPLACE)
                } finally {
                    grid.draw = gridDraw
                }
            }
            db.setTransactionSuccessful()
        } finally {
            draw.grids = grids
            db.endTransaction()
        }
    }

    fun saveDraw(draw: LotteryDraw) = openDatabase().use { saveDraw(draw, it) }

    companion object {
        const val DATABASE_NAME = "lottery.db"
        const val DATABASE_VERSION = 1

        /** Dates as epoch milliseconds, so that the stored JSON reads back whatever the locale. */
        private val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, JsonSerializer<Date> { src, _, _ -> JsonPrimitive(src.time) })
            .registerTypeAdapter(Date::class.java, JsonDeserializer { json, _, _ -> Date(json.asLong) })
            .create()
    }
}

typealias LotteryDatabaseHelper = LotteryDatabase

typealias LotteryDbHelper = LotteryDatabase
