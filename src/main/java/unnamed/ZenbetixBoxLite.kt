package unnamed

import org.json.JSONObject

/** A title of the VOD catalog's list (vod/list.php), as the catalog gives it. */
class ZenbetixBoxLite(@JvmField val json: JSONObject)
