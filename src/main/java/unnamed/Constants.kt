package unnamed

/**
 * Fixed settings of the app: request codes of the box screens, the TV package lists that the
 * guide asks for, the release package name and the feature switches.
 */
object Constants {

    /** Request code of the screen that adds a box (boxed, as the Java screens compare it). */
    @JvmField
    val REQUEST_ADD_BOX: Int? = 1001

    /** Request code of the screen that modifies a box. */
    @JvmField
    val REQUEST_MODIFY_BOX: Int? = 1002

    /** Request code of the screen that edits a box. */
    @JvmField
    val REQUEST_EDIT_BOX: Int? = 1003

    /** Ids of the TV package lists that the guide asks for; empty asks for all of them. */
    @JvmField
    val PACKAGELIST_IDS: IntArray = intArrayOf()

    /** Ids of the subscription package lists offered in the custom guide; empty hides that choice. */
    @JvmField
    val PACKAGELIST_SUBCRIPTION_IDS: IntArray = intArrayOf()

    private const val RELEASE_PACKAGE_NAME = "fr.playsoft.elleria"

    /** Package name of the release build, which the store and the video platform know. */
    @JvmStatic
    fun getReleasePackagename(): String = RELEASE_PACKAGE_NAME

    @JvmStatic
    fun applicationId(): String = RELEASE_PACKAGE_NAME

    /** Whether the account features (login, reminders, user settings) are on. */
    @JvmStatic
    fun isAccountEnabled(): Boolean = true

    /**
     * The sign-in service of the account sections when a link names none
     * (LoginConstants.SERVICE_LOGIN_DEFAULT).
     */
    @JvmStatic
    val defaultSignupService: AppSignupService
        get() = LoginConstants.SERVICE_LOGIN_DEFAULT

    /**
     * The sign-in services that links name: `signupServices.withDeeplink(uri)` gives the service of a
     * link's signup parameters, or null when it has none.
     */
    @JvmStatic
    val signupServices: AppSignupService
        get() = LoginConstants.SERVICE_LOGIN_DEFAULT

    /** Whether the app may show its own message dialogs (API errors, offers). */
    @JvmStatic
    fun canShowDialog(): Boolean = true

    /** Called after each call into the Batch SDK (user edits, installation id); nothing to do here. */
    @JvmStatic
    fun afterBatchCall() {
    }
}
