/*
 * Holds a shared Bracketed marker named RESUME_TOKEN, exposed as a static field.
 */
package unnamed

object ResumeTokens {
    @JvmField
    val RESUME_TOKEN: Bracketed = Bracketed("RESUME_TOKEN")
}
