package elleria.library.api

import androidx.annotation.Keep

/**
 * Body of the V3 (query) API: the answer sits under its "data" key, for example
 * {"data": {"collection": {...}}}.
 */
@Keep
class ResponseData<T>(
    val data: T? = null
)
