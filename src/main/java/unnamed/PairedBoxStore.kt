package unnamed

import android.content.Context
import org.json.JSONArray

/**
 * The TV boxes that the user paired with the app (the providers section's box list): each with its
 * name and the code of its provider ("free", "orange"...). Kept in the preferences as a JSON array
 * of {"name", "provider"}; null when the user has paired none.
 */
object PairedBoxStore {

    private const val PREFERENCES = "paired_boxes"
    private const val KEY_BOXES = "boxes"

    class Provider(val code: String?)

    class PairedBox(@JvmField val Name: String, val provider: Provider?)

    @JvmStatic
    fun getBoxes(context: Context): List<PairedBox>? {
        val json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_BOXES, null)
            ?: return null
        return try {
            val array = JSONArray(json)
            (0 until array.length()).map { i ->
                val box = array.getJSONObject(i)
                PairedBox(box.optString("name"), box.optString("provider", "").takeIf { it.isNotEmpty() }?.let { Provider(it) })
            }
        } catch (e: Exception) {
            null
        }
    }
}
