package unnamed

/**
 * Open subclass of StringHelperBase that adds nothing, visible only within this module.
 */
internal open class StringHelper : StringHelperBase()
