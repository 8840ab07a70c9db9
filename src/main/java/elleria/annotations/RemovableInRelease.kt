package elleria.annotations

/** Marks debug-only code (logging) that a release build may strip. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class RemovableInRelease
