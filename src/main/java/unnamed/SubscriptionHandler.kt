package unnamed

/** Hears the newsletters' switches of the account's list (SubscriptionBrandAdapter, SubscriptionAdapter). */
interface SubscriptionHandler {
    /** The newsletters [ids] (of [name]: one newsletter's title or a brand's name) turned on ([subscribe]) or off. */
    fun onSubscriptionToggled(ids: List<String>, name: String, subscribe: Boolean)

    /** A brand's switch: all its newsletters at once. */
    fun updateNewsletters(ids: List<String>, name: String, subscribe: Boolean) =
        onSubscriptionToggled(ids, name, subscribe)

    /** One newsletter's switch. */
    fun onSubscriptionChanged(id: String, title: String, subscribe: Boolean) =
        onSubscriptionToggled(listOf(id), title, subscribe)
}
