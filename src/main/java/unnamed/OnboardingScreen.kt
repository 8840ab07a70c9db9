/*
 * Describes one onboarding page by an image resource and optional title and subtitle resources,
 * with equality, hashing and text built from all three fields.
 */
package unnamed

class OnboardingScreen(
        val imageRes: Int,
        val titleRes: Int? = null,
        val subtitleRes: Int? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnboardingScreen) return false

        if (imageRes != other.imageRes) return false
        if (titleRes != other.titleRes) return false
        if (subtitleRes != other.subtitleRes) return false

        return true
    }

    /**
     * Null resources hash as 0, e.g. imageRes 7 with no title or subtitle gives 31*(31*7) = 6727.
     */
    override fun hashCode(): Int {
        var result = imageRes
        result = 31 * result + (titleRes?.hashCode() ?: 0)
        result = 31 * result + (subtitleRes?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OnboardingScreen(imageRes=$imageRes, titleRes=$titleRes, subtitleRes=$subtitleRes)"
    }
}
