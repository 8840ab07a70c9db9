/*
 * Configures a RequestBuilder with the lambda and passes it, with this Call, to
 * FirebasePerfOkHttpClient.enqueue.
 */
package unnamed

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

fun Call.enqueue(block: RequestBuilder.() -> Unit) {
    FirebasePerfOkHttpClient.enqueue(this, RequestBuilder().apply(block))
}
