package unnamed

/**
 * A newsletter of the account's list (NewsletterListViewModel): its consent id, label, description
 * and brand, and whether the user gets it. The list's adapters read the label as its title, and the
 * flag as its switch's state.
 */
data class NewsletterItem(
    val id: String,
    val name: String,
    /** The newsletter's description (its "advanced" data), shown under its label. */
    val isAdvanced: String?,
    val category: String,
    val isSelected: Boolean
) {
    val description: String? get() = isAdvanced

    val title: String get() = name

    val isSubscribed: Boolean get() = isSelected

    val isChecked: Boolean get() = isSelected

    /** The list groups the newsletters by brand. */
    val groupKey: String get() = category
}
