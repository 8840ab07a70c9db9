/*
 * Builds GraphQLRequest objects for account, bookmark, newsletter, profile and legal mutations.
 * Each companion function hands the mutation text and its operation name to
 * GraphQLRequest.Builder, attaches the variables the text declares, and returns build(). Nothing
 * is sent here. Where inputs may be partly absent, the function picks a query whose declared
 * variables match what is present, or returns null.
 */
package unnamed

import com.torvito.android.api.pojo.LegalUserInfo
import com.torvito.android.api.pojo.reponse.GraphQLRequest

class GraphQLMutations {
    companion object {
        fun addBookmark2(
            brand: String,
            type: String,
            contentId: String,
            contentPath: String
        ): GraphQLRequest {
            // All four variables are declared String!, so each must be set. Brand, type, contentId
            // and contentPath are chained in that order, and each call returns the builder for the
            // next.
            return ((((GraphQLRequest.Builder(
                                "mutation addBookmark(\$brand:String!, \$bookmarkType:String!, \$id:String!, \$path:String!) { response:addBookmark(input: {brand: \$brand, bookmark_type: \$bookmarkType, content_id: \$id , content_path: \$path }){ message }}",
                                "addBookmark"
                            )).withBrand(brand)).withBookmarkType(type)).withContentId(contentId)).withContentPath(contentPath).build()
        }

        /**
         * Has no variables, so the request holds only the query text and its operation name.
         */
        fun ping(): GraphQLRequest {
            return GraphQLRequest.Builder(
                "mutation alive { response: alive{message}}",
                "alive"
            ).build()
        }

        /**
         * Email and password are String!, but $signupService is a plain String, so the query also
         * accepts a request with no service. The response asks for both tokens, the user's id and
         * flags, and the tag and version of both legal documents.
         */
        fun signUpUser(
            email: String,
            password: String,
            signupService: AppSignupService?
        ): GraphQLRequest {
            return ((GraphQLRequest.Builder(
                        "mutation signupUser(\$email:String!, \$password:String!, \$signupService:String) { response:signupUser(input: {email: \$email, password: \$password, signupService: \$signupService } ) {jwt, jwtRefresh, _user { id, isSignup, hasPMSAccount }, _legal { cgu{tag, version}, cdd { tag, version }}}}",
                        "signupUser"
                    )).withEmailAndPassword(email, password)).withSignupService(signupService).build()
        }

        /**
         * Like logout, this mutation carries no variables and returns only a message.
         */
        fun deleteProfile(): GraphQLRequest {
            return GraphQLRequest.Builder(
                "mutation deleteProfile { response:deleteProfile { message } }",
                "deleteProfile"
            ).build()
        }

        /**
         * Works like addBookmark2 without the path: an entry is named by brand, bookmark type and
         * content id.
         */
        fun deleteBookmark2(brand: String, type: String, contentId: String): GraphQLRequest {
            return (((GraphQLRequest.Builder(
                            "mutation deleteBookmark(\$brand:String!, \$bookmarkType:String!, \$id:String!) { response:deleteBookmark(input: {brand: \$brand, bookmark_type: \$bookmarkType, content_id: \$id }){ message }}",
                            "deleteBookmark"
                        )).withBrand(brand)).withBookmarkType(type)).withContentId(contentId).build()
        }

        fun logout(): GraphQLRequest {
            return GraphQLRequest.Builder(
                "mutation logout { response:logout { message } }",
                "logout"
            ).build()
        }

        /**
         * The email goes to resetPassword as a direct argument, not inside an input object.
         */
        fun resetPassword2(email: String): GraphQLRequest {
            return (GraphQLRequest.Builder(
                    "mutation resetPassword(\$email:String!) { response:resetPassword(email: \$email) { message } }",
                    "resetPassword"
                )).withEmail(email).build()
        }

        /**
         * The operation is named sendMagicLink, but the server field it calls is loginEmail.
         */
        fun sendMagicLink2(email: String): GraphQLRequest {
            return (GraphQLRequest.Builder(
                    "mutation sendMagicLink(\$email:String!) { response:loginEmail(email: \$email) { message } }",
                    "sendMagicLink"
                )).withEmail(email).build()
        }

        /**
         * Null ids are dropped first, so ["a", null, "b"] becomes ["a", "b"]. An array of only
         * nulls still yields a request with an empty list, which satisfies [String]!.
         */
        fun subscribeNewsletter(consentIds: Array<out String?>): GraphQLRequest {
            return (GraphQLRequest.Builder(
                    "mutation newsletterSubscribe(\$id:[String]!) { response:newsletterSubscribe(input: {id: \$id }){ message }}",
                    "newsletterSubscribe"
                )).withConsentIds(consentIds.filterNotNull().toTypedArray()).build()
        }

        /**
         * Uses the same null filtering as subscribeNewsletter.
         */
        fun unsubscribeNewsletter(consentIds: Array<out String?>): GraphQLRequest {
            return (GraphQLRequest.Builder(
                    "mutation newsletterUnsubscribe(\$id:[String]!) { response:newsletterUnsubscribe(input: {id: \$id }){ message }}",
                    "newsletterUnsubscribe"
                )).withConsentIds(consentIds.filterNotNull().toTypedArray()).build()
        }

        /**
         * The profile goes as one string into an AWSJSON variable, so it must already be
         * serialized JSON. The putString key matches $namespaceProfile.
         */
        fun updateProfileNamespace(namespaceProfile: String): GraphQLRequest {
            return GraphQLRequest.Builder(
                "mutation updateProfile(\$namespaceProfile:AWSJSON) { " +
                        "response:updateProfile (input: { " +
                        "profile: \$namespaceProfile" +
                        "}) {message} }", "updateProfile"
            )
                .putString("namespaceProfile", namespaceProfile)
                .build()
        }

        /**
         * One $newPassword fills both new_password and new_password_confirmation, so the two
         * always match. The response also asks for actionToken.
         */
        fun updatePassword2(newPassword: String): GraphQLRequest {
            return GraphQLRequest.Builder(
                "mutation updatePassword(\$newPassword:String!) { " +
                        "response:updatePassword(input: { " +
                        "new_password: \$newPassword, " +
                        "new_password_confirmation: \$newPassword" +
                        "}){ message,actionToken } }", "updatePassword"
            )
                .putString("newPassword", newPassword)
                .build()
        }

        /**
         * Chooses one of three query texts by which names are non-null, so a variable is declared
         * only when a value is attached. For example, firstName "Ann" with a null lastName takes
         * the second branch and declares only $firstName. An empty string counts as present. When
         * both are null the result is null, which callers must handle.
         */
        fun updateProfileName(firstName: String?, lastName: String?): GraphQLRequest? {
            return if (firstName != null && lastName != null) {
                ((GraphQLRequest.Builder(
                            "mutation updateProfile(\$firstName:String, \$lastName:String) { " +
                                    "response:updateProfile(input: {" +
                                    "firstname: \$firstName, " +
                                    "lastname: \$lastName" +
                                    "}){ message } }", "updateProfile"
                        )).withFirstName(firstName)).withLastName(lastName)
                    .build()
            } else if (firstName != null) {
                (GraphQLRequest.Builder(
                        "mutation updateProfile(\$firstName:String) { " +
                                "response:updateProfile(input: {" +
                                "firstname: \$firstName" +
                                "}){ message } }", "updateProfile"
                    )).withFirstName(firstName)
                    .build()
            } else if (lastName != null) {
                (GraphQLRequest.Builder(
                        "mutation updateProfile(\$lastName:String) { " +
                                "response:updateProfile(input: {" +
                                "lastname: \$lastName" +
                                "}){ message } }", "updateProfile"
                    )).withLastName(lastName)
                    .build()
            } else {
                null
            }
        }

        /**
         * Follows the same pattern for the cgu and cdd documents: both, cdd only, cgu only, or
         * null when neither is set.
         */
        fun validateLegal(legalUserInfo: LegalUserInfo): GraphQLRequest? {
            return if (legalUserInfo.cdd != null && legalUserInfo.cgu != null) {
                // Versions are declared Long! but attached with putString as decimal text, so a
                // version of 3 becomes "3". Each key matches its $ variable name.
                GraphQLRequest.Builder(
                    "mutation legalValidate(" +
                            "\$cguTag: String!, " +
                            "\$cguVersion:Long!, " +
                            "\$cddTag: String!, " +
                            "\$cddVersion:Long!) { " +
                            "response:legalValidate(" +
                            " input: { cgu: {tag: \$cguTag ," +
                            " version: \$cguVersion }," +
                            " cdd: {tag: \$cddTag ," +
                            " version: \$cddVersion } }) {" +
                            " message }}", "legalValidate"
                )
                    .putString("cguTag", legalUserInfo.cgu!!.tag)
                    .putString("cguVersion", legalUserInfo.cgu!!.version.toString())
                    .putString("cddTag", legalUserInfo.cdd!!.tag)
                    .putString("cddVersion", legalUserInfo.cdd!!.version.toString())
                    .build()
            } else if (legalUserInfo.cdd != null) {
                GraphQLRequest.Builder(
                    "mutation legalValidate(" +
                            "\$cddTag:String!, " +
                            "\$cddVersion:Long!) { " +
                            "response:legalValidate(input: {" +
                            " cdd: {tag: \$cddTag ," +
                            " version: \$cddVersion } }) {" +
                            " message }}", "legalValidate"
                )
                    .putString("cddTag", legalUserInfo.cdd!!.tag)
                    .putString("cddVersion", legalUserInfo.cdd!!.version.toString())
                    .build()
            } else if (legalUserInfo.cgu != null) {
                GraphQLRequest.Builder(
                    "mutation legalValidate(" +
                            "\$cguTag:String!, " +
                            "\$cguVersion:Long!) { " +
                            "response:legalValidate(input: {" +
                            " cgu: {tag: \$cguTag ," +
                            " version: \$cguVersion } }) {" +
                            " message }}", "legalValidate"
                )
                    .putString("cguTag", legalUserInfo.cgu!!.tag)
                    .putString("cguVersion", legalUserInfo.cgu!!.version.toString())
                    .build()
            } else {
                null
            }
        }
    }
}
