/*
 * Declares the suspend operations that a bookmark store must provide: adding, removing, checking
 * by content id, listing by type and syncing. Subclasses supply the storage. Each Bookmark holds a
 * type, a content id, a path, an optional title and an optional, mutable broadcast.
 */
package elleria.library.manager

import android.content.Context
import androidx.annotation.Keep
import elleria.library.model.gson.program.ProgramLite

abstract class BookmarksManager(appContext: Context) {

    val context: Context = appContext

    @Keep
    data class Bookmark(val type: String, val contentId: String, val contentPath: String, val title: String?, var broadcast: ProgramLite? = null)

    abstract suspend fun addBookmark(bookmark: BookmarksManager.Bookmark)

    abstract suspend fun removeBookmark(bookmark: BookmarksManager.Bookmark)

    abstract suspend fun isBookmarked(contentId: String): Boolean

    abstract suspend fun getBookmarks(type: String): List<BookmarksManager.Bookmark>

    /** Fetches the bookmarks of that type again, past the stored copy; true when some came. */
    abstract suspend fun syncBookmarks(contentId: String): Boolean

    companion object
}
