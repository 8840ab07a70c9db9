/*
 * Declares the Retrofit endpoints of the lottery backend, all under API_PATH; each method returns
 * a Call that the caller executes or enqueues. The NoCache variants add a Cache-Control: no-cache
 * request header so caches revalidate instead of answering from storage, while getNextDraw has no
 * such header. getServerDateNoCache returns the raw ResponseBody, and the others are converted to
 * the model types shown.
 */
package elleria.section.lottery.library.api;

import java.util.ArrayList;

import elleria.section.lottery.library.model.LotteryDraw;
import elleria.section.lottery.library.model.LotteryGrid;
import elleria.section.lottery.library.model.LotteryGridLite;
import elleria.section.lottery.library.model.LotteryInit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APILotteryService
{
    String API_PATH = "/api/v1/tel";

    CompanionObject Companion = CompanionObject.INSTANCE;

    @GET(API_PATH + "/server/date")
    @Headers("Cache-Control: no-cache")
    Call<ResponseBody> getServerDateNoCache();

    /**
     * GET LIST OF DRAWS
     */
    @GET(API_PATH + "/draws")
    Call<ArrayList<LotteryDraw>> draws(@Query("filter") String filter);

    /**
     * GET NEXT DRAW
     */
    @GET(API_PATH + "/draws/next")
    @Headers("Cache-Control: no-cache")
    Call<LotteryDraw> getNextDrawNoCache();

    @GET(API_PATH + "/draws/next")
    Call<LotteryDraw> getNextDraw();

    /**
     * gridId fills its path segment, and userCookie is sent as the Cookie header of this one
     * request.
     */
    @GET(API_PATH + "/players/{DEVICE_ID}/winning-grids/{gridId}")
    Call<LotteryGrid> getWinningGrid(@Path("gridId") final String gridId, @Header("Cookie") String userCookie);

    /**
     * The limit of 100 is fixed in the path, and the response is converted into LotteryInit.
     */
    @GET(API_PATH + "/players/{DEVICE_ID}?limit=100")
    Call<LotteryInit> init();

    /**
     * Send user grid
     */
    @POST(API_PATH + "/players/{DEVICE_ID}/grids")
    Call<LotteryGrid> sendGrid(final @Body LotteryGridLite lotteryGridLite);

    /**
     * Has no members; its single instance is created once and exposed through the Companion
     * constant.
     */
    final class CompanionObject
    {
        static final CompanionObject INSTANCE = new CompanionObject();

        private CompanionObject()
        {
        }
    }
}
