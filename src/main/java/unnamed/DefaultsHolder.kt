/*
 * Exposes the shared DefaultsSource instance as a top-level DelayScheduler.
 */
package unnamed

val defaults: DelayScheduler = DefaultsSource.instance
