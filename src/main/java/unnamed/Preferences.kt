package unnamed

/**
 * The app's stored settings as BaseFragment3 holds them: a private lazy Koin lookup that no member
 * reads, so it declares nothing.
 */
interface Preferences
