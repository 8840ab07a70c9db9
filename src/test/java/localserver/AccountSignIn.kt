package localserver

import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okio.Buffer
import org.junit.Assert.assertNull
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import unnamed.TorviToManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Signs the user in by e-mail through the account API of the local server (operations login and user),
 * with the app's HTTP client recording the body (operation and variables) of each account call from then
 * on in the list that it returns.
 */
fun LocalServerRule.signInRecordingCalls(): List<String> {
    // a copy-on-write list: the tests read it while the app's calls add to it
    val calls = CopyOnWriteArrayList<String>()
    loadKoinModules(module(override = true) {
        single {
            OkHttpClient.Builder().addInterceptor { chain ->
                chain.request().body?.let { body -> calls.add(Buffer().also { body.writeTo(it) }.readUtf8()) }
                chain.proceed(chain.request())
            }.build()
        }
    })
    server.put("pmc/graphql/login", """[{"answer": {"data": {"response": {"jwt": "jwt-1", "jwtRefresh": "refresh-1", "_user": {"id": "web-1"}}}}}]""")
    server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
        "id": "user-1", "_user": {"id": "web-1"}}}}}]""")
    assertNull(runBlocking { TorviToManager.getInstance(RuntimeEnvironment.getApplication()).loginWithEmail("anna@example.com", "secret", null) })
    return calls
}
