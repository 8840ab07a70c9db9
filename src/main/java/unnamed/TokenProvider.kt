package unnamed

/**
 * The user's token that an API client sends with each request (the reviews API's x-pmc-jwt
 * header); empty when no user is signed in.
 */
interface TokenProvider {
    fun getToken(): String
}
