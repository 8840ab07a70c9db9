package unnamed;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import elleria.App;
import elleria.library.model.gson.program.ProgramLite;
import elleria.section.videos.library.model.gson.VideoAPIWrapper;
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper;

/**
 * Sections of the television home, by title in display order: the programs on now, then the
 * programs of tonight (default bouquets), then the videos of each category of the videos home. A
 * section whose request fails is empty, and the home leaves out empty sections.
 */
public class HomeLoader extends AsyncTaskLoader<LinkedHashMap<String, List<?>>> {

    public HomeLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public LinkedHashMap<String, List<?>> loadInBackground() {
        Context context = getContext();
        LinkedHashMap<String, List<?>> sections = new LinkedHashMap<>();
        long now = System.currentTimeMillis() / 1000L;
        sections.put(context.getString(fr.playsoft.elleria.R.string.lb_section_now),
                loadNow(context, now));
        sections.put(context.getString(fr.playsoft.elleria.R.string.lb_section_tonight),
                TvProgramsLoader.loadEvening(context, now));
        addVideoCategories(context, sections);
        return sections;
    }

    /** A section a category of the videos home (the request of VideosHomeViewModel), with its videos. */
    private static void addVideoCategories(Context context, LinkedHashMap<String, List<?>> sections) {
        VideosComponent videos = (VideosComponent) ((App) context.getApplicationContext()).getComponents().get("video");
        ApiResponse<VideoAPIWrapper<VideoCategoriesWrapper>> response = API.performRequest(context,
                videos.getApiService().getCategories(context.getString(fr.playsoft.elleria.R.string.videos_projection_home)));
        if (!response.hasBody() || response.data.getItem() == null) return;
        for (VideoCategoriesWrapper.VideoCategories.ListCategory category : response.data.getItem().getChannels().getList()) {
            List<VideoCategoriesWrapper.ItemVideo> items = new ArrayList<>();
            if (category.getItem().getVideos() != null) {
                for (VideoCategoriesWrapper.Videos.List video : category.getItem().getVideos().getList()) items.add(video.getItem());
            }
            sections.put(category.getItem().getTitle(), items);
        }
    }

    /** Programs on air at time (seconds): those broadcast between time and time. */
    static List<ProgramLite> loadNow(Context context, long time) {
        List<ProgramLite> programs = TvProgramsLoader.loadBroadcasts(context, time, time);
        return programs != null ? programs : new ArrayList<>();
    }

    /** Start of the evening (20:30 local) of the day of time, in seconds. */
    static long eveningStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }
}
