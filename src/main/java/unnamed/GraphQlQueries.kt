/*
 * Builds GraphQLRequest objects for account, login, bookmark, newsletter and token-renewal
 * queries. Each one pairs a fixed query text with an operation name and fills its variables
 * through builder calls. Every method is a stateless factory on the companion, so callers use
 * GraphQlQueries.buildX without an instance. Most queries alias their root field as response, so a
 * single result type can read the same key whichever operation ran; the newsletters query does
 * not. The escaped \$ stops Kotlin from reading the GraphQL variables as string templates.
 */
package unnamed

import com.torvito.android.api.pojo.reponse.GraphQLRequest

class GraphQlQueries {

    companion object Queries {

        /**
         * The query declares $token as required and $signupService as nullable, matching the
         * nullable parameter; putString fills token, and withSignupService receives the possibly
         * null service.
         */
        fun buildAutoLinkRequest(actionToken: String, signupService: AppSignupService?):GraphQLRequest {
            val queryString = GraphQLRequest.Builder(
                "query autoLink(\$token:String!,\$signupService:String)" +
                        "{response:autoLink(token:\$token,signupService:\$signupService)" +
                        "{jwt," +
                        "jwtRefresh," +
                        "_user { id, isSignup, hasPMSAccount }, " +
                        "_legal { cgu{tag, version}, cdd { tag, version }}" +
                        "}}",
                "autoLink"
            )
                .withSignupService(signupService)
                .putString("token", actionToken)
                .build()
            return queryString
        }

        /**
         * $bookmarkType feeds the bookmark_type argument. All four variables are non-null in the
         * query and each has its own put call, so removing one leaves a required variable unset.
         */
        fun buildBookmarksRequest(brand: String, bookmarkType: String, offset: Int, limit: Int):GraphQLRequest {
            return GraphQLRequest.Builder(
                "query bookmarks(\$brand: String!, \$bookmarkType:String!, \$offset:Int!, \$limit:Int!) " +
                        " { response:user {" +
                        " bookmarks(offset:\$offset, brand:\$brand, bookmark_type:\$bookmarkType, limit:\$limit) {" +
                        " title, bookmark_type, content_id, content_path, canonical, category, description, image" +
                        " }" +
                        " }" +
                        " }",
                "bookmarks")
                .putInt("offset", offset)
                .putInt("limit", limit)
                .putString("brand", brand)
                .putString("bookmarkType", bookmarkType)
                .build()
        }

        /**
         * Asks only for available and the echoed email, with $email declared as a required String.
         */
        fun buildCheckEmailRequest(email: String): GraphQLRequest {
            return GraphQLRequest.Builder(
                "query checkEmailAvailability(\$email: String!) {" +
                        " response:checkEmailAvailability(email: \$email){" +
                        " available, email" +
                        " }" +
                        " }",
                "checkEmailAvailability").withEmail(email).build()
        }

        /**
         * Selects only the _legal and _user blocks. The operation name user is shared with
         * buildUserProfileRequest and buildUserAccountRequest, which select other fields, so the
         * name alone does not tell these requests apart.
         */
        fun buildUserRequest(): GraphQLRequest {
            return GraphQLRequest.Builder(
                "query user {" +
                        " response:user {" +
                        " _legal { cgu{tag, version}, cdd { tag, version }}," +
                        " _user { id, isSignup, hasPMSAccount }" +
                        " }" +
                        " }",
                "user").build()
        }

        /**
         * Same selection as the other login queries (both tokens, _user and _legal), with email
         * and password required and the signup service optional.
         */
        fun buildLoginRequest(email: String, password: String, signupService: AppSignupService?): GraphQLRequest {
            return GraphQLRequest.Builder(
                "query login(\$email: String!, \$password:String!, \$signupService:String) {" +
                        " response:login(email: \$email, password: \$password, signupService: \$signupService){" +
                        " jwt,jwtRefresh," +
                        " _user { id, isSignup, hasPMSAccount }, _legal { cgu{tag, version}, cdd { tag, version }}" +
                        " }" +
                        " }",
                "login").withEmailAndPassword(email, password).withSignupService(signupService).build()
        }

        /**
         * validCgu: true is a literal inside the query, so callers cannot send another value; the
         * token variable maps to the facebookToken argument.
         */
        fun buildLoginFacebookRequest(token: String, signupService: AppSignupService?): GraphQLRequest {
            return GraphQLRequest.Builder(
                "query loginFacebook(\$token: String!, \$signupService:String) {" +
                        " response:loginFacebook(facebookToken: \$token, signupService: \$signupService, validCgu: true){" +
                        " jwt,jwtRefresh," +
                        " _user { id, isSignup, hasPMSAccount }, _legal { cgu{tag, version}, cdd { tag, version }}" +
                        " }" +
                        " }",
                "loginFacebook").withToken(token).withSignupService(signupService).build()
        }

        /**
         * Mirrors buildLoginFacebookRequest, with the token sent as googleToken and validCgu also
         * fixed to true.
         */
        fun buildLoginGoogleRequest(token: String, signupService: AppSignupService?):GraphQLRequest {
            return GraphQLRequest.Builder(
                    "query loginGoogle(\$token: String!, \$signupService:String) {" +
                    " response:loginGoogle(googleToken: \$token, signupService: \$signupService, validCgu: true){" +
                    " jwt,jwtRefresh," +
                    " _user { id, isSignup, hasPMSAccount }, _legal { cgu{tag, version}, cdd { tag, version }}" +
                    " }" +
                    " }",
                "loginGoogle").withToken(token).withSignupService(signupService).build()
        }

        /**
         * Same variables and selection as buildLoginRequest; only the server operation called
         * differs.
         */
        fun buildLoginPrismashopRequest(email: String, password: String, signupService: AppSignupService?):GraphQLRequest {
            return GraphQLRequest.Builder(
                "query loginPrismashop(\$email: String!, \$password:String!, \$signupService:String) {" +
                        " response:loginPrismashop(email: \$email, password: \$password, signupService: \$signupService){" +
                        " jwt,jwtRefresh," +
                        " _user { id, isSignup, hasPMSAccount }, _legal { cgu{tag, version}, cdd { tag, version }}" +
                        " }" +
                        " }",
                "loginPrismashop").withEmailAndPassword(email, password).withSignupService(signupService).build()
        }

        /**
         * profile has no sub-selection, so under GraphQL rules the server must return it as a
         * scalar value.
         */
        fun buildUserProfileRequest():GraphQLRequest {
            return GraphQLRequest.Builder(
                "query user {" +
                        " response:user {" +
                        " profile " +
                        " }" +
                        " }",
                "user").build()
        }

        /**
         * Two root fields and no response alias, so results arrive under newsletterSubscriptions
         * and preferenceCenter.
         */
        fun buildNewslettersRequest(): GraphQLRequest {
            return GraphQLRequest.Builder(
                "query newsletters {" +
                        " newsletterSubscriptions {" +
                        " consents {" +
                        " id" +
                        " status" +
                        " }" +
                        " }" +
                        " preferenceCenter {" +
                        " data {" +
                        " name" +
                        " label" +
                        " brand" +
                        " data {" +
                        " description" +
                        " }" +
                        " }" +
                        " }" +
                        " }",
                "newsletters").build()
        }

        /**
         * Takes no variables and selects only the new jwt and jwtRefresh from renewToken.
         */
        fun buildRefreshTokenRequest():GraphQLRequest {
            return GraphQLRequest.Builder(
                "query refreshToken {" +
                        "response:renewToken { jwt, jwtRefresh } }",
                "refreshToken")
                        .build()
        }

        /**
         * Adds account fields (avatar, createdAt, email, names, id, verified) to the _user and
         * _legal blocks that buildUserRequest fetches.
         */
        fun buildUserAccountRequest(): GraphQLRequest {
            return GraphQLRequest.Builder(
                "query user {" +
                        " response:user { " +
                        "avatar, createdAt, email, firstname, id, lastname, verified, " +
                        "_user { id, isSignup, hasPMSAccount }, " +
                        "_legal { cgu{tag, version}, cdd { tag, version }}" +
                        " } " +
                        "}",
                "user").build()
        }

    }
}
