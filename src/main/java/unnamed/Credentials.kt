package unnamed

import okhttp3.OkHttpClient

/** The user name and password of an API gateway that asks for basic authentication. */
class Credentials(val username: String, val password: String)

/** Every request of the client carries [credentials] as a basic Authorization header. */
fun OkHttpClient.Builder.setCredentials(credentials: Credentials): OkHttpClient.Builder =
    addInterceptor { chain ->
        val header = okhttp3.Credentials.basic(credentials.username, credentials.password)
        chain.proceed(chain.request().newBuilder().header("Authorization", header).build())
    }
