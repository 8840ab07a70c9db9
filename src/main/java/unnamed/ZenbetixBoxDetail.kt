package unnamed

import org.json.JSONObject

/** A title of the VOD catalog with its details (vod/info.php), as the catalog gives it. */
class ZenbetixBoxDetail(@JvmField val json: JSONObject)
