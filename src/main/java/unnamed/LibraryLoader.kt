package unnamed

import android.content.Context
import androidx.annotation.RawRes
import com.google.gson.Gson
import elleria.library.model.ThirdLibrary

/**
 * The third-party libraries that the app shows (LibraryListFragment): the list of a raw JSON
 * resource (an array of [ThirdLibrary]), then the software packages named by the app's own
 * libraries, each by its name only, unless the list already holds it.
 */
class LibraryLoader private constructor(private val context: Context, private val gson: Gson, @RawRes private val resId: Int) {

    private var names: List<String> = emptyList()

    fun withNames(names: List<String>): LibraryLoader {
        this.names = names
        return this
    }

    fun fetch(): List<ThirdLibrary> {
        val listed = context.resources.openRawResource(resId).bufferedReader().use { reader ->
            gson.fromJson(reader, Array<ThirdLibrary>::class.java)?.toList() ?: emptyList()
        }
        val known = listed.mapNotNull { it.name }.toHashSet()
        val named = names.map { it.trim() }.filter { it.isNotEmpty() && known.add(it) }.map { ThirdLibrary(name = it) }
        return listed + named
    }

    companion object {
        fun load(context: Context, gson: Gson, @RawRes resId: Int): LibraryLoader = LibraryLoader(context, gson, resId)
    }
}
