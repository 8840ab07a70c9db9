package elleria.dni

import androidx.annotation.Keep

@Keep
public data class DniConfiguration(
    val triggers: Array<String>,
    val experienceId: String
) {
    public companion object {
        // Tags come as a single ", "-separated string; the first configuration sharing a trigger wins
        @JvmStatic
        public fun findExperienceUrl(dniConfiguration: Array<DniConfiguration>, tags: String): String? {
            for (configuration in dniConfiguration) {
                // Triggers must equal a whole tag: "sport, cinema" splits into "sport" and
                // "cinema", but "sport,cinema" stays one tag.
                val commonTags = configuration.triggers.filter { tags.split(", ").contains(it) }
                if (commonTags.isNotEmpty()) {
                    return configuration.experienceId
                }
            }
            return null
        }
    }
}
