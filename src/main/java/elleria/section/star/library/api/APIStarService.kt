/*
 * Retrofit contract that fetches one person's detail by numeric id, with the wanted fields passed
 * as the projection query parameter and the result wrapped in PrismaResponse.
 */
package elleria.section.star.library.api

import androidx.annotation.Keep
import elleria.section.star.library.model.PersonDetail
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.PrismaResponse

@Keep
interface APIStarService {

    @GET("people/{id}.json?limit=auto")
    fun getPersonDetail(@Path("id") personId: Int, @Query("projection") projection: String): Call<PrismaResponse<PersonDetail>>

}
