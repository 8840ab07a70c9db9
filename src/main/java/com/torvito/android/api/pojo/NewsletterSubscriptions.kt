/*
 * Holds the list of newsletter consents read from the JSON key consents.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NewsletterSubscriptions(val consents: List<NewsletterConsent>)
