package unnamed

/**
 * The onboarding's pages, in order: the image, the title and the subtitle of each (the pager's
 * view model keeps the texts only in the onboarding's variant).
 */
object OnboardingData {

    fun pages(): List<Triple<Int, Int, Int>> = listOf(
        Triple(R.drawable.onboarding_page_guide, R.string.onboarding_page_guide_title, R.string.onboarding_page_guide_subtitle),
        Triple(R.drawable.onboarding_page_channels, R.string.onboarding_page_channels_title, R.string.onboarding_page_channels_subtitle),
        Triple(R.drawable.onboarding_page_reminders, R.string.onboarding_page_reminders_title, R.string.onboarding_page_reminders_subtitle),
    )
}
