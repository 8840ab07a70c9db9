package unnamed

/**
 * Adds no members; an OnboardingListener is just a Job.
 */
interface OnboardingListener : Job
