/*
 * Shortcut readers and writers over the default shared preferences, caching one SharedPreferences
 * and one shared Editor. Every put or remove goes through the cached editor and then applyPending,
 * which applies at once unless startBatch has set the deferred flag. endBatch clears the flag and
 * commits everything queued, synchronously. Reads go straight to the cached preferences.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Classe : PrefsHelper
 *
 *
 * Methodes rapides d'ecriture et de recuperation de données dans les preferences
 */
object PrefsHelper {
    /**
     * Filled from the first context passed to getPrefs; contexts passed later are ignored.
     */
    private var prefs: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    // Tant que vrai, les modifications ne sont ecrites qu'au prochain endBatch()
    private var deferred = false

    @JvmStatic
    fun getInt2(context: Context, key: String): Int {
        // Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing
        // key.
        return getPrefs(context).getInt(key, -1)
    }

    @JvmStatic
    fun getIntWithDefault(context: Context, key: String, defaultValue: Int): Int {
        return getPrefs(context).getInt(key, defaultValue)
    }

    @JvmStatic
    fun getLong2(context: Context?, key: String?): Long {
        return getPrefs(context).getLong(key, -1L)
    }

    @SuppressLint("CommitPrefEdits")
    fun putInt2(context: Context?, key: String?, value: Int) {
        getEditor(context).putInt(key, value)
        applyPending(context)
    }

    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun putLong2(context: Context?, key: String?, value: Long) {
        getEditor(context).putLong(key, value)
        applyPending(context)
    }

    fun putBooleanById(context: Context, id: Int, value: Boolean) {
        // Resolves the string resource id to the key and delegates to putBoolean2.
        putBoolean2(context, context.getString(id), value)
    }

    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun putBoolean2(context: Context?, key: String?, value: Boolean) {
        getEditor(context).putBoolean(key, value)
        applyPending(context)
    }

    @JvmStatic
    fun remove2(context: Context?, key: String?) {
        getEditor(context).remove(key)
        applyPending(context)
    }

    fun contains2(context: Context, key: String): Boolean {
        return getPrefs(context).contains(key)
    }

    @SuppressLint("CommitPrefEdits")
    fun getEditor(context: Context?): SharedPreferences.Editor {
        // One editor is reused for every write, so edits queued during a batch stay in it until
        // they are committed.
        if (editor == null) {
            editor = getPrefs(context).edit()
        }
        return editor!!
    }

    fun getPrefs(context: Context?): SharedPreferences {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context)
        }
        return prefs!!
    }

    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun putString2(context: Context?, key: String?, value: String?) {
        getEditor(context).putString(key, value)
        applyPending(context)
    }

    @JvmStatic
    fun getString3(context: Context, key: String): String? {
        return getPrefs(context).getString(key, null)
    }

    @JvmStatic
    fun getBooleanById(context: Context, id: Int, defaultValue: Boolean): Boolean {
        return getBoolean2(context, context.getString(id), defaultValue)
    }

    @JvmStatic
    fun getBoolean2(context: Context?, key: String?, defaultValue: Boolean): Boolean {
        return getPrefs(context).getBoolean(key, defaultValue)
    }

    private fun applyPending(context: Context?) {
        // While deferred, changes accumulate in the shared editor: after startBatch followed by
        // three puts, nothing is written until endBatch.
        if (!deferred) {
            getEditor(context).apply()
        }
    }

    @JvmStatic
    fun startBatch() {
        deferred = true
    }

    @JvmStatic
    fun endBatch() {
        deferred = false
        val ed = editor
        // If no write ever created the editor, there is nothing to commit and the method just
        // returns.
        ed?.commit() ?: return
    }
}
