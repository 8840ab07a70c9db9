/*
 * Keeps a user's bookmarks of one type in sync between a remote service and a single JSON list
 * cached in preferences. Adds and removes go to the remote through the TorviToManager event bus,
 * and each then calls syncBookmarks, which clears the cache and refetches through getBookmarks.
 * getBookmarks answers from the cache when it holds a non-empty list whose first entry has the
 * requested type; otherwise it fetches and stores a fresh list. isBookmarked reads only the cache,
 * so it reflects whichever type was fetched last. Each remote path returns early when the user is
 * not logged in.
 */
package elleria.library.manager

import android.app.Application
import android.content.Context
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson
import org.koin.core.context.GlobalContext
import unnamed.PrefsHelper
import unnamed.TorviToManager
import retrofit2.await

class BookmarksManagerImpl(appContext: Context) : BookmarksManager(appContext) {

    companion object {
    }

    /**
     * Returns null when the key is absent; otherwise it parses the stored JSON with the Gson
     * instance from Koin into the list type given by BookmarkListType.
     */
    private fun loadLocalBookmarks(): List<Bookmark>? {
        return if (PrefsHelper.contains2(
                context,
                "pref_local_bookmark"
            )
        ) {
            val bookmarks = PrefsHelper.getString3(
                context,
                "pref_local_bookmark"
            )
            // A TypeToken subclass keeps the generic element type, so Gson builds Bookmark objects
            // rather than plain maps.
            val type = BookmarksManagerImpl.BookmarkListType().getType()
            GlobalContext.get().get<Gson>()
                .fromJson(bookmarks, type) as List<Bookmark>?
        } else {
            null
        }
    }

    private fun saveLocalBookmarks(bookmarks: List<Bookmark>?) {
        // Null removes the key, which is how syncBookmarks empties the cache; an empty list is
        // still stored, as "[]".
        if (bookmarks != null) {
            PrefsHelper
                .putString2(
                    context,
                    "pref_local_bookmark",
                    GlobalContext.get().get<Gson>()
                        .toJson(bookmarks),
                )
        } else PrefsHelper.remove2(
            context,
            "pref_local_bookmark"
        )
    }

    override suspend fun addBookmark(
        bookmark: Bookmark,
    ) {
        val im = TorviToManager.factory(context)
        if (!im.isLoggedIn()) {
            return
        }

        try {
            // The call's result is not kept; only the sync that follows decides what ends up
            // cached.
            im
                .getEventBus()
                .getMessage(
                    "tel",
                    bookmark.type,
                    bookmark.contentId,
                    bookmark.contentPath
                ).await()
        } catch (_: Throwable) {
            // failures are ignored, the bookmarks are synced anyway
        }
        // Runs even when the remote call failed, so the cache is rebuilt from whatever the server
        // now returns for bookmark.type.
        syncBookmarks(bookmark.type)
    }

    override suspend fun removeBookmark(
        bookmark: Bookmark,
    ) {
        val im = TorviToManager.factory(context)
        if (!im.isLoggedIn()) {
            return
        }

        try {
            im
                .getEventBus()
                .getMessageById(
                    "tel",
                    bookmark.type,
                    bookmark.contentId
                ).await()
        } catch (_: Throwable) {
            // failures are ignored, the bookmarks are synced anyway
        }
        // If the removal failed, the refetched list still holds the bookmark, and isBookmarked
        // keeps returning true for it.
        syncBookmarks(bookmark.type)
    }

    override suspend fun getBookmarks(
        contentId: String,
    ): List<Bookmark> {
        val im = TorviToManager.factory(context)
        if (!im.isLoggedIn()) {
            return emptyList()
        }
        // A non-empty cached list of the requested type is returned without any network call.
        // syncBookmarks clears the cache to force a fresh fetch.
        val localBookmark = loadLocalBookmarks()
        // Matches the argument against the type of the first cached entry, because fetched entries
        // take the requested value as their type; a cache holding another type, such as "movie"
        // when "series" is asked, is refetched and overwritten.
        if (localBookmark != null && localBookmark.firstOrNull()?.type == contentId) {
            return localBookmark
        }
        val response = try {
            // Makes a single request with 0 and 100 as its last two arguments; no further pages
            // are requested here.
            im
                .getEventBus()
                .getBookmarks(
                    "tel",
                    contentId,
                    0,
                    100
                ).await()
        } catch (_: Throwable) {
            // A network failure returns an empty list and leaves the cache untouched.
            return emptyList()
        }
        val bookmarks = try {
            // Any reported error discards the whole response. A missing data or bookmarks field
            // yields an empty list, and each remote entry becomes a Bookmark whose type is the
            // requested value and whose null contentPath becomes "".
            when {
                //Errors occured while fetching bookmark
                !response.errors.isNullOrEmpty() -> return emptyList()
                //No bookmark gives an empty list
                else -> response.data?.response?.bookmarks
                    ?.map { b ->
                        Bookmark(
                            contentId,
                            b.contentId,
                            b.contentPath ?: "",
                            b.title,
                        )
                    } ?: emptyList()
            }
        } catch (_: Throwable) {
            return emptyList()
        }
        try {
            // An empty result is cached as "[]", which never passes the check above, so the next
            // call fetches again.
            saveLocalBookmarks(bookmarks)
        } catch (_: Throwable) {
            // the fetched list is returned even if it could not be cached
        }
        return bookmarks
    }

    /** Whether the stored bookmarks hold [contentId]. */
    override suspend fun isBookmarked(contentId: String): Boolean =
        loadLocalBookmarks()?.any { it.contentId == contentId } == true

    /**
     * Returns false when logged out, without touching the cache; otherwise it returns true only if
     * the refetch finds at least one bookmark.
     */
    override suspend fun syncBookmarks(
        contentId: String,
    ): Boolean {
        val im = TorviToManager.factory(context)
        if (!im.isLoggedIn()) {
            return false
        }
        // Clearing the cache first forces getBookmarks past its cache check and into a fresh
        // fetch.
        saveLocalBookmarks(null)
        return getBookmarks(contentId).isNotEmpty()
    }

    /**
     * Must stay a concrete subclass so the ArrayList<Bookmark> type argument survives erasure for
     * Gson.
     */
    class BookmarkListType : TypeToken<ArrayList<Bookmark>>()
}
