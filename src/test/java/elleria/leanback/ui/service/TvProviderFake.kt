package elleria.leanback.ui.service

import android.app.job.JobParameters
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.PersistableBundle

/**
 * The system's TV provider for the tests: keeps the channel and preview-program rows the app writes
 * through the ContentResolver.
 */
class TvProviderFake : ContentProvider() {

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val table = table(uri)
        val id = idOf(uri)
        val rows = table.filter { id == null || it.getAsLong("_id") == id }
        val columns = rows.flatMap { it.keySet() }.distinct().ifEmpty { listOf("_id") }
        val cursor = MatrixCursor(columns.toTypedArray())
        rows.forEach { row -> cursor.addRow(columns.map { row.get(it) }) }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val table = table(uri)
        val row = ContentValues(values)
        row.put("_id", nextId++)
        table.add(row)
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
        val row = table(uri).firstOrNull { it.getAsLong("_id") == idOf(uri) } ?: return 0
        row.putAll(values)
        return 1
    }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val id = idOf(uri) ?: return 0
        return if (table(uri).removeAll { it.getAsLong("_id") == id }) 1 else 0
    }

    override fun getType(uri: Uri): String? = null

    private fun table(uri: Uri) = if (uri.pathSegments.first() == "channel") channels else programs

    private fun idOf(uri: Uri) = uri.pathSegments.getOrNull(1)?.toLongOrNull()

    companion object {
        val channels = mutableListOf<ContentValues>()
        val programs = mutableListOf<ContentValues>()
        private var nextId = 1L

        fun reset() {
            channels.clear()
            programs.clear()
            nextId = 1L
        }

        /** Parameters of a job run as the system gives them (its constructor is hidden). */
        fun jobParameters(jobId: Int, extras: PersistableBundle): JobParameters {
            val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
            constructor.isAccessible = true
            var idGiven = false
            val args = constructor.parameterTypes.map { type ->
                when (type) {
                    PersistableBundle::class.java -> extras
                    Int::class.javaPrimitiveType -> if (!idGiven) { idGiven = true; jobId } else 0
                    Boolean::class.javaPrimitiveType -> false
                    Long::class.javaPrimitiveType -> 0L
                    else -> null
                }
            }
            return constructor.newInstance(*args.toTypedArray()) as JobParameters
        }
    }
}
