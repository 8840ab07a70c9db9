/*
 * Supplies a home-screen widget's stack of news items through a RemoteViewsService whose factory
 * holds the fetched list. The widget host calls onCreate first, which caches the image-size
 * string, the relative-day labels and a Calendar. onDataSetChanged then fetches up to 20 news
 * items synchronously and replaces the list. getCount and getViewAt read that list to build one
 * RemoteViews per item, and a position past its end gets the loading view.
 */
package elleria.widgets.ui.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.g.a.b.d_2;

import fr.playsoft.elleria.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import elleria.BaseApplication;
import elleria.library.api.ApiCaller;
import elleria.library.api.ApiResponse;
import elleria.library.util.DateFormatter;
import elleria.section.news.NewsApi;
import elleria.section.news.library.NewsIntents;
import elleria.section.news.library.model.NewsLite;
import tv.zenbetix.library.utils.StringUtils;

public class WidgetNewsStackService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NewsStackFactory(getApplicationContext());
    }

    /**
     * Being an inner class, the factory calls getResources and getString on the enclosing service,
     * while layouts and intents go through the application context passed in.
     */
    final class NewsStackFactory implements RemoteViewsFactory {
        private final Context context;
        /**
         * A synchronized list, because onDataSetChanged writes it while getCount and getViewAt
         * read it; its contents are replaced as a whole, never merged.
         */
        private final List<NewsLite> newsItems = Collections.synchronizedList(new ArrayList<NewsLite>());
        private String imageSize;
        private Calendar calendar;
        private String yesterdayLabel;
        private String todayLabel;
        private String tomorrowLabel;

        public NewsStackFactory(Context context) {
            this.context = context;
        }

        @Override
        public final void onCreate() {
            Resources resources = getResources();
            // Builds a width-by-height string from the two widget dimensions, e.g. 300 and 200
            // pixels give "300x200", which later sizes the requested image.
            imageSize = resources.getDimensionPixelSize(R.dimen.widget_imagesizeWidth) + "x" +
                    resources.getDimensionPixelSize(R.dimen.widget_imagesizeHeight);
            yesterdayLabel = getString(R.string.common_yesterday);
            todayLabel = getString(R.string.common_today);
            tomorrowLabel = getString(R.string.common_tomorrow);
            // A single Calendar is reused by getViewAt for every item, so its time is overwritten
            // on each call.
            calendar = Calendar.getInstance();
        }

        @Override
        public final void onDataSetChanged() {
            // Looks up the "news" section from the application's section manager and runs the lite
            // news request synchronously, asking for 20 items with no extra parameters; blocking
            // is acceptable here because the host waits for onDataSetChanged to return.
            ApiResponse response = ApiCaller.execute(((NewsApi) ((BaseApplication) context.getApplicationContext())
                    .getSectionManager().getSection("news")).service
                    .getNewsLite(context.getString(R.string.proj_newsLite), 20, new HashMap<String, String>()));
            if (response.isSuccess()) {
                // The response data is cast to a list of NewsLite; when the request fails nothing
                // changes, so the widget keeps showing the previous items.
                ArrayList<NewsLite> lites = (ArrayList<NewsLite>) response.getData();
                newsItems.clear();
                newsItems.addAll(lites);
            }
        }

        @Override
        public final void onDestroy() {
            newsItems.clear();
        }

        @Override
        public final int getCount() {
            return newsItems.size();
        }

        @Override
        public final RemoteViews getViewAt(int position) {
            RemoteViews item;
            // A position at or past the current size gets the loading view instead of an index
            // error, covering a list that shrank after getCount was read.
            if (position >= getCount()) {
                item = getLoadingView();
            } else {
                item = new RemoteViews(context.getPackageName(), R.layout.widget_item_newsstack);

                NewsLite news = newsItems.get(position);

                item.setTextViewText(R.id.widget_title, news.title);

                // The fill-in intent opens the news item by its id and is merged into the
                // collection's pending-intent template when the item is tapped.
                Intent intent = NewsIntents.getNewsIntent(context, news.id);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                item.setOnClickFillInIntent(R.id.stack_root, intent);

                // The image URL is built for imageSize with quality 80 and cropping from the top;
                // a null bitmap shows the placeholder drawable instead.
                Bitmap bitmap = d_2.a().a(news.image.getUrl(imageSize, "quality/80/crop-from/top"));
                if (bitmap != null) {
                    item.setImageViewBitmap(R.id.widget_image, bitmap);
                } else {
                    item.setImageViewResource(R.id.widget_image, R.drawable.ph_prglist);
                }

                // The date is in seconds and becomes milliseconds, e.g. 90 becomes 90000; that
                // instant yields an HH:mm hour and a capitalized relative day (yesterday, today,
                // tomorrow or a dd MMMM yyyy date), joined through a string resource.
                calendar.setTimeInMillis(news.date * 1000L);
                String hourTxt = DateFormatter.format(calendar.getTimeInMillis(), "HH:mm");
                String dateTxt = StringUtils.capitalize(DateFormatter.formatRelativeDay(calendar, calendar.getTimeInMillis(), yesterdayLabel, todayLabel, tomorrowLabel, "dd MMMM yyyy"));
                item.setTextViewText(R.id.widget_hour, getString(R.string.common_date_at_hour, dateTxt, hourTxt));

                // Hides the progress view that the item layout contains.
                item.setViewVisibility(R.id.progress, View.GONE);
            }
            return item;
        }

        @Override
        public final RemoteViews getLoadingView() {
            // Uses the program-stack layout with only the progress view and placeholder image
            // showing; title, channel logo, genre and hour are hidden.
            RemoteViews loading = new RemoteViews(context.getPackageName(), R.layout.widget_item_prgstack);
            loading.setViewVisibility(R.id.progress, View.VISIBLE);

            loading.setViewVisibility(R.id.widget_title, View.INVISIBLE);

            loading.setImageViewResource(R.id.widget_image, R.drawable.ph_prglist);

            loading.setViewVisibility(R.id.widget_logoChannel, View.INVISIBLE);

            loading.setViewVisibility(R.id.widget_genre, View.INVISIBLE);

            loading.setViewVisibility(R.id.widget_hour, View.INVISIBLE);

            return loading;
        }

        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final long getItemId(int position) {
            // No item ids are offered, matching hasStableIds returning false.
            return -1;
        }

        @Override
        public final boolean hasStableIds() {
            return false;
        }
    }
}
