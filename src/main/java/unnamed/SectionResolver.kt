package unnamed

import android.content.Context

/**
 * Finds the main menu's section that a screen stands for, by the section's id or its label
 * (case ignored): its id, or null when the menu has no such visible section.
 */
object SectionResolver {

    @JvmStatic
    fun resolve(context: Context, name: String): String? {
        val menu = NavigationSections.getSection(1)?.Menu ?: return null
        for (group in menu) {
            for (item in group.Items ?: continue) {
                if (name.equals(item.Id, ignoreCase = true) || name.equals(item.Label, ignoreCase = true)) {
                    return if (item.isVisible(context)) item.Id else null
                }
            }
        }
        return null
    }
}
