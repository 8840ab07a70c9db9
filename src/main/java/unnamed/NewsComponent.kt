package unnamed

import android.app.Application
import elleria.library.api.ApiBackend
import elleria.section.news.library.api.APINewsService
import elleria.section.news.library.api.DeserializerNews
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * The news section's API access (App.components["news"]): the articles service on the Prisma V2
 * backend, whose converter reads an article's detail with the section's deserializer.
 */
class NewsComponent(application: Application) {

    val service: APINewsService

    init {
        val koin = GlobalContext.get()
        val registry = koin.get<DeserializerRegistry>()
        if (!registry.isRegistered(ArticleEmbedHtml::class.java)) {
            registry.registerDeserializer(ArticleEmbedHtml::class.java, DeserializerNews.NewsDetailDeserializer())
        }
        service = koin.get<Retrofit>(named(ApiBackend.PrismaV2)).create(APINewsService::class.java)
    }
}
