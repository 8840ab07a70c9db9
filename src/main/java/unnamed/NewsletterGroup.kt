package unnamed

/**
 * A brand's newsletters in the account's list: its name, its logo (null: the name is shown) and its
 * newsletters.
 */
data class NewsletterGroup(
    val title: String,
    val categorieIcon: Int?,
    val items: List<NewsletterItem>
) {
    val name: String get() = title

    val iconRes: Int? get() = categorieIcon
}
