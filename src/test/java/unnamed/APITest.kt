package unnamed

import android.app.Application
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Timeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class APITest {

    private class FakeCall<T>(private val answer: () -> Response<T>) : Call<T> {
        override fun execute(): Response<T> = answer()
        override fun enqueue(callback: Callback<T>) = throw UnsupportedOperationException()
        override fun isExecuted() = true
        override fun cancel() {}
        override fun isCanceled() = false
        override fun clone(): Call<T> = this
        override fun request(): Request = Request.Builder().url("https://api.tv-guide.example/v2/x").build()
        override fun timeout(): Timeout = Timeout.NONE
    }

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun prismaEnvelopeGetsTheExchangeStatus() {
        val envelope = ApiResponse<String>().apply { data = "payload" }
        val ok = API.performRequestPrisma(context, FakeCall { Response.success(envelope) })
        assertTrue(ok.isSuccessful)
        assertEquals("payload", ok.body())
        assertEquals(200, ok.code)

        val failed = API.performRequestPrisma(context, FakeCall<ApiResponse<String>> {
            Response.error(503, "down".toResponseBody("text/plain".toMediaType()))
        })
        assertFalse(failed.success)
        assertFalse(failed.hasBody())
        assertEquals(503, failed.code)
        assertEquals("down", failed.errorMessage)
    }

    @Test
    fun callWithoutAnswerIsAFailureWithCodeZero() {
        val result = API.performRequest(context, FakeCall<String> { throw IOException("no network") })
        assertFalse(result.success)
        assertEquals(0, result.code)
        assertEquals("no network", result.error)
    }

    @Test
    fun authorizationUsesTheAccessOrRefreshTokenOfASignedInUser() {
        val user = User("7", "a@b.example", "access", "refresh")
        assertEquals("Bearer access", API.authParams(user, false))
        assertEquals("Bearer refresh", API.authParams(user, true))
        assertNull(API.authParams(User(), false))
    }
}
