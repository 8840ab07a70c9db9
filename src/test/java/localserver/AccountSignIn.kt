package localserver

import android.content.Context
import com.torvito.android.api.LoginType
import elleria.library.manager.BaseAccountManager
import elleria.library.manager.SignedOutAccount
import okhttp3.OkHttpClient
import okio.Buffer
import org.junit.Assert.assertTrue
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import unnamed.AccountManager
import unnamed.PrismaSessionManager
import unnamed.User
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A session token as the account API gives them, a JWT (header.payload.signature) whose subject is [subject],
 * expiring at [expiresAt] (seconds since the epoch) when given.
 */
fun jwt(subject: String, expiresAt: Long? = null): String {
    val encoder = Base64.getUrlEncoder().withoutPadding()
    val expiry = expiresAt?.let { ""","exp":$it""" } ?: ""
    return encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
        encoder.encodeToString("""{"sub":"$subject"$expiry}""".toByteArray()) + ".c2ln"
}

/**
 * Signs in by e-mail as the sign-in screens do: the account API's login, whose tokens open the session
 * (PrismaSessionManager.setPMCToken, which loads the profile). False when the API refuses the login.
 */
fun signInByEmail(email: String, password: String): Boolean {
    val session = PrismaSessionManager.getInstance(RuntimeEnvironment.getApplication())
    val token = session.getApiClient().signInWithEmail(email, password, null).execute().body()?.data?.response ?: return false
    return session.setPMCToken(token, token.sessionInfo?.id, LoginType.Email, false)
}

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
    server.put("pmc/graphql/login", """[{"answer": {"data": {"response": {"jwt": "${jwt("1")}", "jwtRefresh": "refresh-1", "_user": {"id": "web-1"}}}}}]""")
    server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
        "id": "user-1", "_user": {"id": "web-1"}}}}}]""")
    assertTrue(signInByEmail("anna@example.com", "secret"))
    return calls
}

/** Stores [user] where AccountManager.getUser reads the signed-in user (the preferences "account"). */
fun storeAccountUser(user: User) {
    RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
        .putString("user_id", user.id).putString("user_email", user.email)
        .putString("access_token", user.accessToken).putString("refresh_token", user.refreshToken).apply()
}

/** Removes the stored user and account, and the account that AccountManager keeps in memory. */
fun forgetAccountUser() {
    RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().apply()
    AccountManager::class.java.getDeclaredField("account").apply { isAccessible = true }.set(null, null)
}

/** Registers a signed-out account with no settings (SignedOutAccount) as the app's BaseAccountManager. */
fun registerSignedOutAccount() {
    loadKoinModules(module(override = true) { single<BaseAccountManager> { SignedOutAccount(RuntimeEnvironment.getApplication()) } })
}
