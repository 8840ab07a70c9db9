package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.collection.ArrayMap

/**
 * Map of sections.
 * The keys are section ids.
 */
class SectionRegistry {

    /**
     * ArrayMap keyed by section id. Registering an existing id replaces its component.
     */
    private val sections: ArrayMap<String, SectionComponent> = ArrayMap()

    /**
     * Registers a given section component.
     *
     * @param sectionId        the section id
     * @param sectionComponent the section handler
     */
    fun register(sectionId: String, sectionComponent: SectionComponent) {
        sections.put(sectionId, sectionComponent)
    }

    /**
     * Finds the id of the section matching the given uri.
     *
     * @param uri the URI
     * @return section id
     */
    fun findSectionId(uri: Uri): String? {
        // The first match in map iteration order wins. ArrayMap orders entries by key hash, not by
        // registration order.
        for ((key, section) in sections.entries) {
            if (section.matchesUri(uri)) {
                return key
            }
        }
        // Null when no registered section matches the uri, including when none are registered.
        return null
    }

    /**
     * Gets the requested section handler.
     *
     * @param sectionId the section id
     * @return section component or null
     */
    fun getSection(sectionId: String): SectionComponent? {
        // Null when sectionId has not been registered.
        return sections[sectionId]
    }

    /**
     * Checks if a section is already registered.
     *
     * @param sectionId the section id
     * @return true if already registered
     */
    fun hasSection(sectionId: String): Boolean {
        return sections.containsKey(sectionId)
    }

    /**
     * Handler of a single section (MainSectionHandler, ProgramSectionHandler, ReplayFeature...).
     */
    interface SectionComponent {
        /** The section's data source (its API service), or null. */
        fun createData(): Any?

        /** The section's menu icon (a drawable resource), -1 without one. */
        fun getTitleResId(sectionId: String): Int

        fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent?

        /** The section's screen: a Fragment, a DialogFragment or an Intent; null if none. */
        fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any?

        fun matchesUri(uri: Uri): Boolean
    }
}
