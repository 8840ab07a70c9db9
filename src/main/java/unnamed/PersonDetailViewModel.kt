/*
 * Loads one person's details through the star section's data service and posts the response to
 * result. loadPerson stores the id and then calls load, which the base class runs and which ends
 * in fetchData. The related news and programs are post-processed and each list is cut to six
 * entries.
 */
package unnamed

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.star.library.model.PersonDetail
import org.koin.android.ext.android.getKoin
import retrofit2.Call

class PersonDetailViewModel(application: Application) :
    BaseViewModel<PrismaResponse<PersonDetail>>(application) {
    /**
     * Stays 0 until loadPerson sets it.
     */
    private var personId = 0
    public override fun fetchData(): Boolean {
        var success = false

        // The star section ("person") of the section registry gives the people service.
        (app.getKoin().get<SectionRegistry>().getSection("person") as StarDeepLinkHandler?)?.let { registry ->

            val locale = PersonDetail.getProjectionWithNews(app)
            // Until loadPerson is called, this asks for person 0.
            val call: Call<PrismaResponse<PersonDetail>> = registry.createData().getPersonDetail(personId, locale)
            val response = RequestHelper.performRequestPrisma(
                app,
                call
            )

            if (response.success && response.data != null) {
                val personDetail = response.data

                personDetail.RelatedNews?.let { news ->
                    NewsLite.processList(news)

                    // Only keep the first 6 news
                    if (news.size > 6) {
                        // The subList view is copied into a new ArrayList; for example, 9 news
                        // items become a list holding indices 0 to 5.
                        personDetail.RelatedNews =
                            ArrayList<NewsLite>(news.subList(0, 6))
                    }
                }

                // The cut happens after ProgramLite.orderByDateAsc runs, so the six kept are the
                // first six in the order it leaves.
                personDetail.RelatedPrograms?.let { programs ->
                    ProgramLite.orderByDateAsc(programs)

                    // Only keep the first 6 programs
                    if (programs.size > 6) {
                        personDetail.RelatedPrograms =
                            ArrayList<ProgramLite>(programs.subList(0, 6))
                    }
                }
            }

            // Failed responses are posted too, but when the section lookup gives null nothing is
            // posted and fetchData returns false.
            result.postValue(response)
            success = response.success
        }

        return success
    }

    /**
     * The key depends on personId, so loadPerson must set it before calling load.
     */
    override val payload: String
        get() = "$personId"

    fun loadPerson(personId: Int): ResultHolder<PrismaResponse<PersonDetail>> {
        this.personId = personId
        load(null)
        return result
    }
}
