/*
 * Extension helpers on GraphQLRequest.Builder, each writing one or two named variables through
 * putString or putStringArray and returning the builder so calls can be chained.
 */
package unnamed

import com.torvito.android.api.pojo.reponse.GraphQLRequest

fun GraphQLRequest.Builder.withBookmarkType(bookmarkType: String):
    GraphQLRequest.Builder {
    return this.putString("bookmarkType", bookmarkType)
}


fun GraphQLRequest.Builder.withBrand(brand: String):
    GraphQLRequest.Builder {
    return this.putString("brand", brand)
}


/**
 * Stores the ids as one string array under the key id.
 */
fun GraphQLRequest.Builder.withConsentIds(consentIds: Array<String>):
    GraphQLRequest.Builder {
    return this.putStringArray("id", consentIds)
}

fun GraphQLRequest.Builder.withContentId(contentId: String):
    GraphQLRequest.Builder {
    return this.putString("id", contentId)
}


fun GraphQLRequest.Builder.withContentPath(contentPath: String):
    GraphQLRequest.Builder {
    return this.putString("path", contentPath)
}


fun GraphQLRequest.Builder.withEmail(email: String):
    GraphQLRequest.Builder {
    return putString("email", email)
}


/**
 * Goes through withEmail, so the two values land under the keys email and password.
 */
fun GraphQLRequest.Builder.withEmailAndPassword(email: String, password: String):
    GraphQLRequest.Builder {
    return withEmail(email).putString("password", password)
}


/**
 * Writes its single argument under the key firstName.
 */
fun GraphQLRequest.Builder.withFirstName(email: String):
    GraphQLRequest.Builder {
    return putString("firstName", email)
}


fun GraphQLRequest.Builder.withLastName(email: String):
    GraphQLRequest.Builder {
    return putString("lastName", email)
}


/**
 * Adds signupService only when the service's service string is non-null and non-empty; otherwise
 * the builder is returned unchanged.
 */
fun GraphQLRequest.Builder.withSignupService(signupService: AppSignupService?):
    GraphQLRequest.Builder {
    val service = signupService?.service
    return if (!service.isNullOrEmpty()) putString("signupService", service) else this
}


fun GraphQLRequest.Builder.withToken(token: String):
    GraphQLRequest.Builder {
    return this.putString("token", token)
}
