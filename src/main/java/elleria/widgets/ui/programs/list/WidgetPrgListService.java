/*
 * Feeds a home-screen widget's list of prime-time broadcast programs, one RemoteViews row per
 * program. The factory's constructor caches a France-locale Calendar and two image-size strings.
 * onDataSetChanged picks the prime-time slot from the current hour, requests broadcasts
 * synchronously, filters them by the user's provider or by bouquet 4, and replaces the shared
 * list. getCount and getViewAt then read that list, loading the program image and channel logo
 * synchronously for each row.
 */
package elleria.widgets.ui.programs.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import fr.playsoft.elleria.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import elleria.App;
import elleria.library.model.gson.program.ProgramLite;

import unnamed.CardConfigs;
import unnamed.DateFormatter;
import unnamed.AppIntents;
import unnamed.RequestHelper;
import unnamed.PrismaResponse;
import unnamed.ThemeUtils;

public class WidgetPrgListService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ProgramListFactory(getApplicationContext());
    }

    /**
     * A static nested class, so it reaches resources only through the context handed in by
     * onGetViewFactory.
     */
    public static final class ProgramListFactory implements RemoteViewsFactory {
        private final Context context;
        /**
         * Synchronized because the refresh writes it while row building reads it; each successful
         * refresh replaces it as a whole.
         */
        private final List<ProgramLite> programs = Collections.synchronizedList(new ArrayList<ProgramLite>());
        private final Calendar calendar;
        private final String imageSize;
        private final String channelImageSize;

        public ProgramListFactory(Context context) {
            this.context = context;
            calendar = Calendar.getInstance(Locale.FRANCE);

            Resources resources = context.getResources();
            int size = resources.getDimensionPixelSize(R.dimen.programlist_imageChannelSize);
            // The channel logo size is square, e.g. a 48-pixel dimension gives "48x48", while
            // imageSize takes separate width and height.
            channelImageSize = size + "x" + size;
            imageSize = resources.getDimensionPixelSize(R.dimen.widget_imagesizeWidth) + "x" +
                    resources.getDimensionPixelSize(R.dimen.widget_imagesizeHeight);
        }

        /**
         * Nothing to set up here, since the constructor already fills every field.
         */
        @Override
        public final void onCreate() {
        }

        @Override
        public final void onDataSetChanged() {
            String provider = ThemeUtils.getProvider(context);

            String primeSlot = "prime1";
            // Before 21:00 the first prime-time slot is requested, from 21:00 on the second; e.g.
            // hour 22 gives "prime2" and a primetimeSlot parameter of "2", while hour 20 gives
            // "1".
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour >= 21) {
                primeSlot = "prime2";
            }

            String channelFilter = context.getString(R.string.proj_channel);
            // The broadcast type string is a formatted resource with the channel filter inserted.
            String type = context.getString(R.string.proj_broadcast, channelFilter);

            Map<String, String> params = new HashMap<String, String>();
            if (primeSlot.equals("encemoment")) {
                params.put("date", "now");
            } else {
                // The API date is derived from the current time in seconds.
                params.put("date", DateFormatter.formatApiDate(System.currentTimeMillis() / 1000));
                params.put("primetimeSlot", String.valueOf(primeSlot.equals("prime1") ? 1 : 2));
            }

            // With no provider set, the request is narrowed to bouquet 4 and the result is
            // filtered to that bouquet again below; with a provider, only the later provider
            // filter applies.
            if (TextUtils.isEmpty(provider)) {
                params.put("bouquets", "4");
            }

            // Runs the request synchronously; on failure the old list stays, so the widget keeps
            // its previous rows.
            PrismaResponse<ArrayList<ProgramLite>> response = RequestHelper.performRequestPrisma(context, App.getApiManager().getApiPrisma()
                    .getProgramsBroadcast(type, params));
            if (response.isSuccess()) {
                ArrayList<ProgramLite> data = response.getData();
                if (TextUtils.isEmpty(provider)) {
                    ProgramLite.filterBouquet(data, 4);
                } else {
                    ProgramLite.filterProvider(data, provider);
                }
                programs.clear();
                programs.addAll(data);
            }
        }

        @Override
        public final void onDestroy() {
            programs.clear();
        }

        @Override
        public final int getCount() {
            return programs.size();
        }

        @Override
        public final RemoteViews getViewAt(int position) {
            // A fresh layout is created on every call, so visibility changes made for one row
            // never carry over to another; a position past the list end returns that layout
            // unfilled.
            RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.widget_item_prglist);
            if (position < programs.size()) {
                ProgramLite program = programs.get(position);
                item.setTextViewText(R.id.widget_title, program.Title);

                Intent intent = AppIntents.INSTANCE.programIdIntent(program);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                item.setOnClickFillInIntent(R.id.stack_root, intent);

                // The program image is loaded synchronously at imageSize, anchored to the top;
                // without a bitmap the image view is hidden rather than showing a placeholder.
                Bitmap bitmap = CardConfigs.loadBitmapSync(context, program.Image.exactSizeForJava(imageSize, "top"), null);
                if (bitmap != null) {
                    item.setImageViewBitmap(R.id.widget_image, bitmap);
                    item.setViewVisibility(R.id.widget_image, View.VISIBLE);
                } else {
                    item.setViewVisibility(R.id.widget_image, View.GONE);
                }

                // The channel logo is loaded the same way at the square channelImageSize and
                // hidden when missing.
                bitmap = CardConfigs.loadBitmapSync(context, program.Channel.getImage().exactSizeForJava(channelImageSize), null);
                if (bitmap != null) {
                    item.setImageViewBitmap(R.id.widget_logoChannel, bitmap);
                } else {
                    item.setViewVisibility(R.id.widget_logoChannel, View.GONE);
                }

                item.setTextViewText(R.id.widget_genre, program.Genre);

                // Timestamp is in seconds, multiplied by 1000 into milliseconds and shown as HH:mm
                // through the reused France-locale calendar.
                item.setTextViewText(R.id.widget_hour, DateFormatter.formatWithCalendar(calendar, program.Timestamp * 1000L, "HH:mm"));
            }
            return item;
        }

        @Override
        public final RemoteViews getLoadingView() {
            // Returning null lets the widget host show its default loading view.
            return null;
        }

        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final long getItemId(int position) {
            // Ids are just positions, consistent with hasStableIds returning false.
            return position;
        }

        @Override
        public final boolean hasStableIds() {
            return false;
        }
    }
}
