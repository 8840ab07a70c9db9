package unnamed;

import android.content.Context;

import elleria.leanback.ui.fragment.FragmentLBHome;
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper;

/**
 * Card of a video (title, duration, thumbnail), and the trailing card of a truncated home row.
 */
public class VideoCardPresenter extends CardPresenters {

    public VideoCardPresenter(Context context, int imageWidth, int imageHeight, boolean showInfo) {
        super(context, imageWidth, imageHeight, showInfo);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof VideoCategoriesWrapper.ItemVideo) {
            VideoCategoriesWrapper.ItemVideo video = (VideoCategoriesWrapper.ItemVideo) item;
            int seconds = video.getDuration();
            String duration = seconds > 0 ? String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60) : null;
            bindCard(viewHolder, video.getTitle(), duration,
                    video.getThumbnail().exactSizeForJava(imageWidth, imageHeight, "top"));
        } else if (item instanceof FragmentLBHome.CategoryRow) {
            FragmentLBHome.CategoryRow row = (FragmentLBHome.CategoryRow) item;
            bindCard(viewHolder, row.title,
                    context.getString(fr.playsoft.elleria.R.string.lb_see_all, row.items.size()), null);
        }
    }
}
