/*
 * Last network step of an interceptor chain: it writes the request headers and body to the chain's
 * Exchange, reads the response headers and attaches the response body. It handles the 100-continue
 * expectation, duplex bodies, a leading 100 response and 101 upgrades in websocket mode. It also
 * stops the connection from taking new exchanges after a Connection: close.
 */
package unnamed

import java.net.ProtocolException

class ExchangeInterceptor(private val webSocket: Boolean) : Interceptor {

    public override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealChain
        val exchange: Exchange = realChain.exchange!!
        val request = realChain.request
        val requestBody = request.body
        // Taken before any bytes are written, and recorded as the response's sent time.
        val sentRequestMillis = System.currentTimeMillis()
        exchange.writeRequestHeaders(request)
        var responseBuilder: Response.Builder? = null
        var headersStartPending = true
        if (!HttpMethod.permitsRequestBody(request.method) || requestBody == null) {
            exchange.noRequestBody()
            headersStartPending = true
        } else {
            // With 100-continue, the headers are flushed and the response is awaited before any
            // body is sent. A non-null builder means the server answered first, so the body is
            // never written.
            if ("100-continue".equals(request.header("Expect"), ignoreCase = true)) {
                exchange.flushRequest()
                responseBuilder = exchange.readResponseHeaders(true)
                exchange.responseHeadersStart()
                headersStartPending = false
            }

            if (responseBuilder == null) {
                if (requestBody.isDuplex()) {
                    exchange.flushRequest()
                    requestBody.writeTo(exchange.createRequestBody(request, true).buffer())
                } else {
                    val bufferedRequestBody = exchange.createRequestBody(request, false).buffer()
                    requestBody.writeTo(bufferedRequestBody)
                    bufferedRequestBody.close()
                }
            } else {
                exchange.noRequestBody()
                // Since the body was skipped, a connection that is not multiplexed may carry no
                // further exchanges.
                if (!exchange.connection.isMultiplexed) {
                    exchange.noNewExchangesOnConnection()
                }
            }
        }

        // A duplex body keeps the request stream open, so finishRequest is skipped for it.
        if (requestBody == null || !requestBody.isDuplex()) {
            exchange.finishRequest()
        }

        if (responseBuilder == null) {
            responseBuilder = exchange.readResponseHeaders(false)!!
            if (headersStartPending) {
                exchange.responseHeadersStart()
                headersStartPending = false
            }
        }

        var response = responseBuilder.request(request)
            .handshake(exchange.connection.handshake())
            .sentRequestAtMillis(sentRequestMillis)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build()

        var code = response.code
        // A 100 response not consumed by the expectation step is dropped, and the next headers are
        // read as the final response.
        if (code == 100) {
            responseBuilder = exchange.readResponseHeaders(false)!!
            if (headersStartPending) {
                exchange.responseHeadersStart()
            }
            response = responseBuilder.request(request)
                .handshake(exchange.connection.handshake())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
            code = response.code
        }
        exchange.responseHeadersEnd(response)

        // A 101 in websocket mode gets EMPTY_RESPONSE as its body. Every other response opens the
        // exchange's body.
        response = response.newBuilder().body(if (!webSocket || code != 101) exchange.openResponseBody(response) else EMPTY_RESPONSE).build()
        if ("close".equals(response.request.header("Connection"), ignoreCase = true) || "close".equals(response.header("Connection"), ignoreCase = true)) {
            exchange.noNewExchangesOnConnection()
        }

        // A null body or an unknown length (-1) passes. For example, a 204 with Content-Length 10
        // throws.
        if ((code == 204 || code == 205) && (response.body?.contentLength() ?: -1L) > 0L) {
            throw ProtocolException("HTTP " + code + " had non-zero Content-Length: " + response.body?.contentLength())
        } else {
            return response
        }
    }
}
