/*
 * Sealed scheduler base that joins BaseScheduler with DelayScheduler; subclasses stay in this
 * module.
 */
package unnamed

sealed class AbstractStateBase : BaseScheduler(), DelayScheduler
