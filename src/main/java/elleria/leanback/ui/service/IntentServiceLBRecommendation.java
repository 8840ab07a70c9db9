/*
 * Builds and posts up to four TV recommendation notifications for randomly chosen programs, and
 * serves their blurred background images from the cache directory. rescheduleAlarm either enqueues
 * immediate work and arms a twelve-hour repeating alarm, or cancels the alarm and clears all
 * notifications. Each alarm's RecommendationAlarmReceiver enqueues the same work again.
 * onHandleWork fetches programs, writes a blurred copy of each backdrop to the cache, and points
 * the notification at it through a content URI built from the static uriPrefix that onCreate sets.
 * RecommendationBackgroundContentProvider resolves that URI's "img" path and opens it read-only
 * only when the path lies inside a cache directory.
 */
package elleria.leanback.ui.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import elleria.images.ImageRequests;
import elleria.leanback.ui.activity.ActivityLBProgramDetail;
import elleria.library.model.gson.program.ProgramLite;
import elleria.library.model.gson.program.ProgramLiteCommon;

import unnamed.AppSetup;
import unnamed.DateFormatter;
import unnamed.DrawableLoader;
import unnamed.ProgramApi;
import unnamed.RecommendationSettings;
import unnamed.StringUtils;
import unnamed.TextCleaner;

public class IntentServiceLBRecommendation extends JobIntentService {

    /**
     * Set in onCreate before any work runs; onHandleWork uses it to build background image URIs of
     * the form prefix + "?img=" + absolute path.
     */
    private static String uriPrefix;
    private NotificationManager notificationManager;

    /**
     * The detail activity receives the program and notification id as extras, and the back stack
     * is filled with the activity's declared parents.
     */
    private PendingIntent buildContentIntent(ProgramLite program, int notificationId) {

        Intent intent = new Intent(this, ActivityLBProgramDetail.class);
        intent.putExtra("extra_programlite", program);
        intent.putExtra("extra_notification_id", notificationId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(ActivityLBProgramDetail.class);
        stackBuilder.addNextIntent(intent);
        // PendingIntents match on action but not on extras, so a unique action made from timestamp
        // plus channel id keeps the four request-code-0 intents from overwriting each other's
        // extras.
        intent.setAction(String.valueOf(program.Timestamp) + String.valueOf(program.Channel.Id));
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT lets each call replace the one alarm intent and
     * cancel any earlier schedule first.
     */
    public static void rescheduleAlarm(Context context) {
        Intent intentReceiver = new Intent(context, RecommendationAlarmReceiver.class);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intentReceiver, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(manager != null) {
            manager.cancel(alarmIntent);

            boolean cancelNotification = true;
            if (RecommendationSettings.isEnabled(context)) {
                Intent intent = new Intent();
                // Job id 888 is shared with the alarm receiver, since JobIntentService expects one
                // id per service class.
                JobIntentService.enqueueWork(context, IntentServiceLBRecommendation.class, 888, intent);

                // The first repeat fires twelve hours from now, because the enqueued work already
                // covers the present; RTC alarms do not wake a sleeping device.
                manager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + (AlarmManager.INTERVAL_HALF_DAY), AlarmManager.INTERVAL_HALF_DAY, alarmIntent);
                RecommendationSettings.setLastUpdate(context,System.currentTimeMillis());
                cancelNotification = false;
            }
            if(cancelNotification){
                manager.cancel(alarmIntent);
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                if(notificationManager!=null){
                    notificationManager.cancelAll();
                }
            }
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Reads the program list once, shuffles it and posts up to max_reco notifications; a
        // failed or empty response posts nothing and leaves existing notifications untouched.
        final Context context = getApplicationContext();
        AppSetup.ensureInitialized();

        List<ProgramLite> list =new ArrayList<>();

        elleria.library.api.ApiResult<ArrayList<ProgramLite>> response = ProgramApi.getPrograms(context, ProgramLiteCommon.getProjection(context), "prime1",null);
        if (response.isSuccessful()) {
            list.addAll(response.getData());
        }

        if(!list.isEmpty()) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }


            int max_reco = 4;
            String.format("%s recommendations finded ", list.size());
            int width = getResources().getDimensionPixelSize(R.dimen.notification_large_icon_width);
            int height = getResources().getDimensionPixelSize(R.dimen.notification_large_icon_height);

            // Shuffling before taking the first four varies which programs are shown from run to
            // run.
            Collections.shuffle(list);
            for (int i = 0; i < list.size() && i < max_reco; ++i) {
                ProgramLite program = list.get(i);
                String url = program.Image.resizedUrl(1920, 1080, "top");
                ImageRequests.ImageRequest ir = ImageRequests.newRequest();
                ir.setBlurRadius(20);
                ir.setSampling(2);

                String imgUri = null;
                // The backdrop is loaded at 1920x1080 with blur radius 20 and sampling 2, then
                // saved as a JPEG at quality 95 so the provider can serve it by path.
                Bitmap backgroundBitmap = ImageRequests.loadBitmap(this, url, ir);
                if (backgroundBitmap != null) {
                    try {
                    // The file name derives from the URL, so the same program reuses and
                    // overwrites the same cache file.
                    File file = new File(getCacheDir(), TextCleaner.toFileName(url + "?blured"));
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        backgroundBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                        outputStream.flush();
                    }
                    if (file.exists()) {
                        imgUri = uriPrefix + "?img=" + file.getAbsolutePath();
                    }
                    } catch (IOException ignored) {
                    } finally {
                        // Recycled in finally whether or not the write succeeded, since only the
                        // saved file is used afterwards.
                        backgroundBitmap.recycle();
                    }

                }

                Bitmap largeIconBitmap = ImageRequests.loadBitmap(this, program.Image.resizedUrl(width, height, "top"), null);
                int iconResource = R.drawable.ic_app;
                // Ids run 1 to 4, so each run replaces the previous run's notifications in the
                // same slots; the count passed on is 3, 2, 1, 0 for i = 0 to 3.
                int notificationId = i + 1;
                Notification notification = buildNotification(program, notificationId, max_reco - i - 1, iconResource, largeIconBitmap, imgUri, buildContentIntent(program, notificationId));
                notificationManager.notify(notificationId, notification);
            }
        }
    }

    /**
     * rank is the notification id, so ids 1 and 2 get score "1.0", ids 3 and 4 get "0.7", and
     * "0.3" is never reached from onHandleWork.
     */
    public Notification buildNotification(ProgramLite program
            , int rank, int count_remaining, int iconResource,
                                          Bitmap largeIconBitmap, String imgUri, PendingIntent intent) {

        Bundle imgBundle = new Bundle();
        if(imgUri!=null){
            imgBundle.putString(NotificationCompat.EXTRA_BACKGROUND_IMAGE_URI, imgUri);
        }
        String score = "0.3";
        if(rank < 3){
            score = "1.0";
        }else if(rank < 5){
            score = "0.7";
        }

        // Timestamp is multiplied by 1000L so the milliseconds stay in long arithmetic; the day
        // reads as today, yesterday or tomorrow when it applies, otherwise as weekday and day of
        // month.
        final String dateText = StringUtils.capitalize(DateFormatter.formatRelativeDay(program.Timestamp * 1000L, getString(R.string.date_today),
                getString(R.string.date_yesterday),
                getString(R.string.date_tomorrow), "EEEE dd"));
        String timePart = DateFormatter.format(program.Timestamp * 1000L, "' à 'HH:mm' sur '");

        // The subtitle joins the day, the time and the channel name, for example dateText + " à
        // 20:45 sur " + channel name.
        String subTitle = dateText + timePart + program.Channel.Name;

        String channelId = getString(R.string.channel_id_recommendation);

        // Notification channels exist only from Android O; the channel is created once and later
        // calls find it already registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel(channelId) == null) {
                CharSequence name = getString(R.string.channel_name_recommendation);
                String description = getString(R.string.channel_description_recommendation);
                int importance = NotificationManager.IMPORTANCE_MAX;
                NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                channel.setDescription(description);
                nm.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId);

        builder.m(true);
        builder.t(program.Title);
        builder.s(subTitle);
        builder.I(count_remaining);
        builder.E(true);
        builder.L(score);
        builder.q(DrawableLoader.getColor(getApplicationContext(), R.color.elleria_orange));
        builder.o("recommendation");
        builder.C(largeIconBitmap);
        builder.K(iconResource);
        builder.r(intent);
        builder.y(imgBundle);

        return new NotificationCompat.b(builder).d();
    }

    /**
     * Fires on each repeating alarm and enqueues work with the same job id as rescheduleAlarm.
     */
    public static class RecommendationAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intentStart = new Intent();
            JobIntentService.enqueueWork(context.getApplicationContext(), IntentServiceLBRecommendation.class, 888, intentStart);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The authority is the package name followed by ".recommendation".
        uriPrefix = "content://" + getPackageName()
                + ".recommendation/";

        String.format("starting recommendation cards: URIPREFIX: %s", uriPrefix);
    }

    /**
     * Serve local file using ContentProvider
     */
    public static class RecommendationBackgroundContentProvider extends ContentProvider {

        public RecommendationBackgroundContentProvider() {
        }

        // Resolves ".." and links so that a requested path cannot escape the given directory
        private static boolean isInside(File file, File dir) {
            try {
                return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it keeps no state.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection,
                            String[] selectionArgs, String sortOrder) {
            // this is useless as we override openFile()
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for served images.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // not supported
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletion is not supported and always reports zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection,
                          String[] selectionArgs) {
            // not supported
            return 0;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Both the internal and the external cache directories are accepted, the external one
            // only when the internal check fails; any other path returns null.
            Context context = getContext();
            if (context != null) {
                String img = uri.getQueryParameter("img");
                boolean allowed = false;
                File cacheDir = context.getCacheDir();
                if (cacheDir != null && isInside(new File(img), cacheDir)) {
                    allowed = true;
                }
                if (!allowed) {
                    cacheDir = context.getExternalCacheDir();
                    if (cacheDir != null && isInside(new File(img), cacheDir)) {
                        allowed = true;
                    }
                }

                if (allowed) {
                    File f = new File(img);
                    return ParcelFileDescriptor.open(f,
                            ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
            return null;
        }
    }
}
