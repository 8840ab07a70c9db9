package unnamed

/**
 * Has no members. Its single instance is created on first access.
 */
object SharedInstance
