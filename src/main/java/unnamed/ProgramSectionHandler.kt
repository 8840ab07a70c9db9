/*
 * Resolves program and diffusion links into intents. Creating an instance registers program
 * deserializers. matchesUri accepts a path that fits any of three web path patterns, whatever the
 * scheme. createIntent handles http-like schemes by trying the patterns in order until one yields
 * a non-negative id. For other schemes, with section id PROGRAM, it reads the program id from the
 * last path segment and the broadcast id from the query. Every other case returns null, and so
 * does createFragment.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import java.util.regex.Pattern
import elleria.library.api.Deserializers
import elleria.library.api.DeserializersCommon
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite

/**
 * {@link SectionRegistry.SectionComponent} for diffusions.
 */
class ProgramSectionHandler constructor(private val application: Application) : SectionRegistry.SectionComponent {

    /**
     * Each pattern compiles on first use. For "/cinema/12345-title", group 1 is "12345".
     */
    private val cinemaPattern: Pattern by lazy { Pattern.compile("^/cinema/([0-9]+)-.+(/.*)?$") }

    /**
     * For "/programme/slug/r12-a/34-b", group 3 is "34". Only the number after the r-prefixed
     * segment is used, and programPattern cannot match this path because its second segment must
     * start with a digit.
     */
    private val ratedProgramPattern: Pattern by lazy { Pattern.compile("^/programme/([a-zA-Z0-9-]+)/r([0-9]+)-.+/([0-9]+)-.+(/.*)?$") }

    private val programPattern: Pattern by lazy { Pattern.compile("^/programme/([a-zA-Z0-9-]+)/([0-9]+)-.+(/.*)?$") }

    init {
        // register deserializers
        val serializationRegistry = get<DeserializerRegistry>(application)
        serializationRegistry.registerDeserializer(ProgramLite::class.java, DeserializersCommon.ProgramLiteDeserializer())
        serializationRegistry.registerDeserializer(ProgramDetail::class.java, Deserializers.ProgramDetailDeserializer())
    }

    override fun getTitleResId(sectionId: String): Int {
        return -1
    }

    override fun createData(): Any? {
        return null
    }

    /**
     * Matches the path alone, so a uri with a null path is rejected.
     */
    override fun matchesUri(uri: Uri): Boolean {
        val path = uri.path ?: return false
        return cinemaPattern.matcher(path).matches() ||
                programPattern.matcher(path).matches() ||
                ratedProgramPattern.matcher(path).matches()

    }

    /**
     * startsWith("http") admits both http and https.
     */
    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? {
        var intent: Intent? = null
        val scheme = uri.scheme
        if (scheme != null && scheme.startsWith("http")) {
            // web paths: /cinema/<id>-<slug>/, /programme/<slug>/<id>-<slug>, /programme/<slug>/r<id>-<slug>/<id>-<slug>/
            var diffusionId = -1
            val path = uri.path
            path?.let {
                // groupCount always equals the pattern's own group count (2, 3 and 4 here), so a
                // successful match decides each branch. A negative parse result leaves diffusionId
                // at -1, letting the next pattern try.
                var matcher = cinemaPattern.matcher(it)
                if (matcher.matches() && matcher.groupCount() == 2) {
                    val show = matcher.group(1)
                    diffusionId = IntParser.parse(show, -1)
                }
                if (diffusionId < 0) {
                    matcher = programPattern.matcher(it)
                    if (matcher.matches() && matcher.groupCount() == 3) {
                        val broadcastId = matcher.group(2)
                        diffusionId = IntParser.parse(broadcastId, -1)
                    }
                }
                if (diffusionId < 0) {
                    matcher = ratedProgramPattern.matcher(it)
                    if (matcher.matches() && matcher.groupCount() == 4) {
                        val broadcastId = matcher.group(3)
                        diffusionId = IntParser.parse(broadcastId, -1)
                    }
                }
            }

            // Requires a strictly positive id, so a parsed 0 gives no intent.
            if (diffusionId > 0) {
                // open diffusion
                intent = AppIntents.publicProgramIntent(activity, diffusionId)
            }
        } else if (PROGRAM == sectionId) {
            // app deep link: .../program/<programId>?broadcastId=<broadcastId>
            val programId = IntParser.parse(uri.lastPathSegment, -1)
            // Example: ".../program/42?broadcastId=7" gives programId 42 and broadcastId 7; with
            // no query, broadcastId stays -1.
            val broadcastId = IntParser.parse(uri.getQueryParameter("broadcastId"), -1)

            // parse deep link
            val serviceForDeeplink: AppSignupService? = Constants.signupServices.withDeeplink(uri)
            if (programId > 0) {
                // open program detail page
                intent = AppIntents.programBroadcastIntent(activity, programId, broadcastId, serviceForDeeplink)
            }
        }
        return intent
    }

    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any? {
        return null
    }

    companion object {

        internal const val PROGRAM = "program"
    }

}
