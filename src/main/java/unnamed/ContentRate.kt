/*
 * Pairs a content id with its optional average and the user's optional review.
 */
package unnamed

data class ContentRate(val contentId: String, val contentAverage: ContentAverage?, val userReview: UserReview?)
