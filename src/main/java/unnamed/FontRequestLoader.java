/*
 * Loads typefaces for font queries from a fonts provider, caching them by query identifier and
 * style and merging concurrent asynchronous requests for the same key. fetchFont does the work:
 * cache lookup, provider fetch, mapping the status to a result code, building the typeface and
 * storing it in the cache. requestFont answers cache hits at once; otherwise it queues the
 * callback in pendingRequests under fontLock and starts one fetch per key, whose completion hands
 * the result to every queued callback. requestFontSync skips the queue and either fetches on the
 * calling thread or waits on the shared pool up to a timeout.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

class FontRequestLoader {
    /**
     * Callbacks waiting on each key, from the first request for that key until its fetch
     * completes; all access is under fontLock because SimpleArrayMap is not synchronized.
     */
    static final SimpleArrayMap<String, ArrayList<ResultCallback<FontLoadResult>>> pendingRequests = new SimpleArrayMap<>();
    private static final ExecutorService fontExecutor = RequestExecutor.createThreadPool("fonts-androidx", 10, 10000);

    static final Object fontLock = new Object();

    /**
     * Holds at most 16 typefaces and evicts the least recently used, since LruCache counts each
     * entry as one by default.
     */
    static final LruCache<String, Typeface> fontCache = new LruCache<>(16);

    /**
     * Holds either a typeface with resultCode 0, or a null typeface with a nonzero failure code
     * from fetchFont or getResultCode.
     */
    static final class FontLoadResult {
        final Typeface typeface;
        final int resultCode;

        @SuppressLint("WrongConstant")
        boolean isSuccess() {
            return this.resultCode == 0;
        }

        @SuppressLint("WrongConstant")
        FontLoadResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        FontLoadResult(int fetchFailReason) {
            this.typeface = null;
            this.resultCode = fetchFailReason;
        }
    }

    /**
     * The same query with different styles gets separate cache and pending entries, for example
     * the identifier followed by "-1".
     */
    private static String createCacheKey(FontQuery request, int style) {
        return request.getIdentifier() + "-" + style;
    }

    @SuppressLint("WrongConstant")
    private static int getResultCode(FontsProvider.FetchResult providerResponse) {
        int resultCode = -3;
        if (providerResponse.getStatus() != 0) {
            if (providerResponse.getStatus() != 1) {
                return resultCode;
            } else {
                return -2;
            }
        }
        FontsProvider.FontInfo[] fonts = providerResponse.getFonts();
        if (fonts == null || fonts.length == 0) {
            return 1;
        }
        for (FontsProvider.FontInfo font : fonts) {
            int fontResultCode = font.getResultCode();
            if (fontResultCode != 0) {
                return fontResultCode < 0 ? resultCode : fontResultCode;
            }
        }
        return 0;
    }

    static FontRequestLoader.FontLoadResult fetchFont(final String key,
                                                      final Context context,
                                                      final FontQuery request,
                                                      final int style) {
        // Checks the cache again because a fetch for the same key may have stored a typeface since
        // the caller looked.
        Typeface typeface = fontCache.get(key);
        if (typeface != null) {
            return  new FontLoadResult(typeface);
        }

        FontsProvider.FetchResult providerResponse;
        try {
            providerResponse = FontFetcher.fetch(context, request, null);
        } catch (PackageManager.NameNotFoundException e){
            // A missing provider package is reported as -1 without touching the cache.
            return new FontLoadResult(-1);
        }

        int resultCode = getResultCode(providerResponse);
        if (resultCode != 0) {
            return new FontLoadResult(resultCode);
        }
        typeface =
                TypefaceBuilder.build(
                        context,
                        null,
                        providerResponse.getFonts(),
                        style);
        // Only successful builds are cached, so a failure is fetched again on the next request.
        if (typeface != null) {
            fontCache.put(key, typeface);
            return new FontLoadResult(typeface);
        }
        return new FontLoadResult(-3);
    }

    static Typeface requestFont(final Context context,
                                final FontQuery request,
                                final int style,
                                Executor executor,
                                final FontCallback callback) {
        final String key = createCacheKey(request, style);
        // A cache hit runs the callback on the calling thread and returns the typeface; every
        // other path returns null and delivers the result through the callback.
        Typeface typeface = fontCache.get(key);
        if (typeface != null) {
            callback.onResult(new FontLoadResult(typeface));
            return typeface;
        }

        final ResultCallback<FontLoadResult> reply =  new ResultCallback<FontLoadResult>() {
            @Override
            public void accept(FontLoadResult result) {
                callback.onResult(result);
            }
        };

        // Checking for and inserting the pending list in one synchronized block ensures only the
        // first caller for a key starts a fetch, while later callers join its list.
        synchronized (fontLock) {
            ArrayList<ResultCallback<FontLoadResult>> pendingReplies = pendingRequests.get(key);
            if (pendingReplies != null) {
                // Already queued, add this request.
                pendingReplies.add(reply);
                return null;
            }

            // Create a new request, add this listener to the list of listeners.
            pendingReplies = new ArrayList<>();
            pendingReplies.add(reply);
            pendingRequests.put(key, pendingReplies);
        }

        final Callable<FontLoadResult> fetcher = new Callable<FontLoadResult>() {
            @Override
            public FontLoadResult call() {
                return fetchFont(key, context, request, style);
            }
        };

        if (executor == null) {
            executor = fontExecutor;
        }
        // On completion the list is detached under the lock and the callbacks run outside it, so a
        // callback that requests the same key starts a fresh fetch rather than joining a finished
        // one.
        RequestExecutor.execute(executor, fetcher, new ResultCallback<FontLoadResult>() {
            @Override
            public void accept(FontLoadResult result) {
                final ArrayList<ResultCallback<FontLoadResult>> listeners;
                synchronized (fontLock) {
                    listeners = pendingRequests.get(key);
                    // With no list for the key, nothing is waiting and the result is dropped.
                    if (listeners == null) {
                        return;
                    }
                    pendingRequests.remove(key);
                }

                for (int i = 0; i < listeners.size(); ++i) {
                    listeners.get(i).accept(result);
                }
            }
        });
        return null;
    }


    /** Loads the font without joining pending requests, waiting at most the given timeout. */
    static Typeface requestFontSync(
            final Context context,
            final FontQuery request,
            FontCallback callback,
            int style, int timeout) {
        final String key = createCacheKey(request, style);
        Typeface typeface = fontCache.get(key);
        if (typeface != null) {
            callback.onResult(new FontLoadResult(typeface));
            return typeface;
        }
        // A timeout of -1 fetches on the calling thread, blocking until it is done, and never uses
        // the executor.
        if (timeout == -1) {
            // Don't bother creating a queue
            FontLoadResult loadResult = fetchFont(key, context, request, style);
            callback.onResult(loadResult);
            return loadResult.typeface;
        }
        final Callable<FontLoadResult> fetcher = new Callable<FontLoadResult>() {
            @Override
            public FontLoadResult call() {
                return fetchFont(key, context, request, style);
            }
        };
        try {
            // the blocking submit may be interrupted
            if (false) {
                throw (InterruptedException) null;
            }
            // Waits up to timeout for the pool to finish the fetch; an interruption is reported to
            // the callback as failure code -3 and the method returns null.
            FontLoadResult loadResult = RequestExecutor.submit(fontExecutor, fetcher, timeout);
            callback.onResult(loadResult);
            return loadResult.typeface;
        } catch (InterruptedException e) {
            callback.onResult(new FontLoadResult(-3));
            return null;
        }
    }
}
