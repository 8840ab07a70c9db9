package localserver

import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

// The local replacement server's rule for a POST that sends no body, as Facebook's device login
// asks its code and its status: it answers the resource that the data holds, as a GET does, and
// stores nothing over it.
class LocalApiServerTest {

    private fun postWithoutBody(url: String): String {
        val post = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
        }
        post.outputStream.close()
        assertEquals(200, post.responseCode)
        return post.inputStream.reader().use { it.readText() }
    }

    @Test
    fun aPostWithoutABodyIsAnsweredByTheDataAndStoresNothing() {
        val server = LocalApiServer.start(null)
        try {
            server.put("facebook/v2.6/device/login_status", """{"access_token": "fb-token", "expires_in": 5183999}""")
            val status = server.baseUrl("facebook") + "v2.6/device/login_status?access_token=app&code=long-code"

            assertEquals("""{"access_token":"fb-token","expires_in":5183999}""", postWithoutBody(status))
            // polled again: the same answer
            assertEquals("""{"access_token":"fb-token","expires_in":5183999}""", postWithoutBody(status))
        } finally {
            server.stop()
        }
    }
}
