/*
 * Turns news links into screens. matchesUri accepts non-empty paths under /news/, and createIntent
 * extracts a news or category id and builds the matching intent. createFragment returns the
 * fragment for a section id. Construction registers the article deserializer and loads newsModule
 * into Koin, and createData hands back the lazily injected news service.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.text.TextUtils
import java.util.regex.Pattern
import android.os.Bundle
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.context.loadKoinModules
import elleria.section.news.library.api.APINewsService
import elleria.section.news.library.api.DeserializerNews

class NewsUriHandler(private val application: Application) : SectionRegistry.SectionComponent {
    private val newsService: APINewsService by application.inject()

    /**
     * Registering only when absent keeps a second registration off the shared registry, whichever
     * component gets there first.
     */
    init {
        val apiDeserializerRegistry = application.get<DeserializerRegistry>()
        // The news component registers it too, for the screens that come first.
        if (!apiDeserializerRegistry.isRegistered(ArticleEmbedHtml::class.java)) {
            apiDeserializerRegistry.registerDeserializer(
                ArticleEmbedHtml::class.java,
                DeserializerNews.NewsDetailDeserializer()
            )
        }
        newsModule.let { loadKoinModules(it) }
    }

    override fun getTitleResId(sectionId: String) = 2131231547

    override fun createIntent(
        activity: Activity,
        sectionId: String?,
        uri: Uri
    ) = run {
        // -1 marks an id not found; newsUri records that the URI was recognised as a news link.
        var newsId = -1
        var categoryId = -1
        var newsUri = false

        // Web links whose path matches /news/<anything>/<digits>-<slug>/ take the digits as the
        // news id; for /news/politics/123-title/ newsId becomes 123.
        uri.scheme
            ?.takeIf { it.startsWith("http") }
            ?.also {
                uri.path?.also {
                    val matcher = Pattern.compile("^\\/news\\/.*\\/([0-9]+)-.*\\/$").matcher(it)
                    if (matcher.matches() && matcher.groupCount() == 1) {
                        newsId = IntParser.parseOrDefault(matcher.group(1), -1)
                        newsUri = true
                    }
                }
            }

        val pathSegments = uri.pathSegments
        // A host of news overrides the web match: the id query parameter is tried first, then the
        // first path segment while the id is still negative, so news?id=42 gives 42.
        if (uri.host == "news") {
            newsId = IntParser.parseOrDefault(uri.getQueryParameter("id"), -1)
            if (newsId < 0) {
                if (pathSegments != null && pathSegments.size > 0) {
                    newsId = IntParser.parseOrDefault(pathSegments[0], -1)
                }
            }
            newsUri = true
        }
        if (newsUri) {
            when {
                // With a positive id the detail screen opens directly unless
                // isConnectedInMobileOnly is true, in which case the main screen receives the
                // section and news id as extras.
                newsId > 0 -> when {
                    activity.applicationContext.isConnectedInMobileOnly.not() -> {
                        AppIntents.createNewsDetailIntentWithIds(activity, newsId, null)
                    }
                    else -> AppIntents.mainIntent(activity).apply {
                        putExtra("extra_section_id", sectionId)
                        putExtra("extra_news_id", newsId)
                    }
                }
                else -> {
                    // Without a positive id, a path such as category/7 gives category id 7, which
                    // is added as an extra to whichever intent is chosen below.
                    if (pathSegments != null && pathSegments.size > 1 && "category".equals(pathSegments[0], ignoreCase = true)) {
                        categoryId = IntParser.parseOrDefault(pathSegments[1], -1)
                    }
                    when {
                        !("news" == sectionId && activity.isConnectedInMobileOnly) -> {
                            AppIntents.mainIntent(activity).apply {
                                putExtra("extra_section_id", sectionId)
                            }
                        }
                        else -> AppIntents.createNewsDetailIntent(activity)
                    }.apply {
                        if (categoryId > 0) {
                            putExtra("extra_news_category_id", categoryId)
                        }
                    }
                }
            }
        } else {
            null
        }
    }.run {
        // Links that are not news links fall back to the main screen for the section, so the
        // result is never null.
        this ?: AppIntents.mainIntent(activity).apply {
            putExtra("extra_section_id", sectionId)
        }
    }

    override fun createFragment(activity: BaseActivity, sectionId: String?, uri: Uri?) =
        when (sectionId) {
            "news" -> NewsFragment.newInstance(Bundle())
            "actus" -> SectionMenuFragment.newInstance(sectionId, activity.intent.extras)
            else -> null
        }

    override fun matchesUri(uri: Uri) =
        uri.path?.let { it: String ->
            TextUtils.isEmpty(it).not() && it.startsWith("/news/")
        } ?: false

    override fun createData() = newsService
}
