/*
 * Declares OnboardingListener as an interface that extends the coroutine Job.
 */
package unnamed

import kotlinx.coroutines.Job

interface OnboardingListener : Job
