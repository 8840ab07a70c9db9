package unnamed

import android.app.Application
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.star.library.model.PersonDetail

class PersonDetailViewModel(application: Application) :
    BaseViewModel<Resource2<PersonDetail?>>(application) {
    private var personId = 0
    override fun load(): Boolean {
        var success = false

        ((registry()["person"]) as StarDeepLinkHandler?)?.let { registry ->

            val locale = PersonDetail.CREATOR.locale(app)
            val call: Call<Resource2<PersonDetail?>> = registry.apiService.getPersonDetail(personId, locale)
            val result = RequestHelper.performRequestPrisma(
                app,
                call
            )

            if (result.isSuccessful) {
                val personDetail = result.data

                // Sorting happens before truncation, so the six kept are the first in sort order.
                personDetail.relatedNews?.let { news ->
                    NewsLite.sort(news)

                    // Only keep the first 6 news
                    if (news.size > 6) {
                        // Copied because subList is only a view backed by the sorted list.
                        personDetail.relatedNews =
                            ArrayList<NewsLite>(news.subList(0, 6))
                    }
                }

                personDetail.relatedPrograms?.let { programs ->
                    ProgramLite.orderByDateAsc(programs)

                    // Only keep the first 6 programs
                    if (programs.size > 6) {
                        personDetail.relatedPrograms =
                            ArrayList<ProgramLite>(programs.subList(0, 6))
                    }
                }
            }

            // Posted on failure too, so observers also receive error results.
            liveData().postValue(result)
            success = result.success
        }

        return success
    }

    /**
     * The key depends on personId, so loadPerson must set it before calling start.
     */
    override fun key() = "$personId"

    fun loadPerson(personId: Int): BaseViewModel<Resource2<PersonDetail?>>.ResultLiveData<Resource2<PersonDetail?>> {
        this.personId = personId
        start()
        return liveData()
    }
}
