/*
 * Posts up to four Android TV recommendation notifications from a periodic background job, and
 * serves their blurred background images back through a content provider. schedule enqueues the
 * worker every 12 hours. Each run loads programs, shuffles them, and for the first four writes a
 * blurred landscape backdrop to the cache directory and loads a card bitmap; buildNotification and
 * buildContentIntent then assemble a notification that opens the program detail screen. doWork
 * sets the shared companion field uriPrefix and joins it with the cache file path into a content
 * URI carrying an img query parameter, which RecommendationBackgroundContentProvider later
 * resolves to the file.
 */
package elleria.leanback.ui.worker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor

import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkerParameters

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telsanex.common.core.images.PrismaResizer

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.withContext

import elleria.leanback.ui.activity.ActivityLBProgramDetail
import elleria.library.model.gson.program.ProgramLite

import unnamed.CacheKeyUtils
import unnamed.CalendarFactory
import androidx.core.content.ContextCompat
import unnamed.ConstraintsHolder
import unnamed.CoroutineDispatchers
import unnamed.CardConfigs
import androidx.core.app.NotificationCompat
import unnamed.ContentRepository
import fr.playsoft.elleria.R
import unnamed.RecommendationUpdater
import unnamed.StringUtils
import androidx.work.WorkManager

class PeriodicUpdateRecommandations(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    /**
     * Runs the whole job on the dispatcher from CoroutineDispatchers. Any Throwable in the try
     * block is reported to Crashlytics and answered with Result.retry, so WorkManager schedules
     * the run again instead of marking it failed.
     */
    override suspend fun doWork(): Result = withContext(CoroutineDispatchers.dispatcher()) {
        // Must be set before any background URI is built below, because backgroundImage is
        // uriPrefix plus "?img=" plus the absolute cache path.
        uriPrefix = "content://" + applicationContext.packageName + ".recommendation/"
        String.format("starting recommendation cards: URIPREFIX: %s", uriPrefix)
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        try {
            val programLites: MutableList<ProgramLite> = ArrayList()
            val projection = ProgramLite.getProjection(applicationContext)
            // A response that is not successful leaves programLites empty, so no cards are posted,
            // but the run still counts as a success.
            val response =
                ContentRepository.loadPrograms(applicationContext, projection, "prime1", null)
            if (response.isSuccess) {
                programLites.addAll(response.result)
            }

            if (programLites.isNotEmpty()) {
                String.format("%s recommendations finded ", programLites.size)
                val cardWidth =
                    applicationContext.resources.getDimensionPixelSize(R.dimen.lb_card_list_image_width)
                val cardHeight =
                    applicationContext.resources.getDimensionPixelSize(R.dimen.lb_card_list_image_height)

                // should always have max 4 cards

                programLites.shuffle()
                // Only indices 0 to 3 are used, so with ten programs four random ones become
                // cards, and with two programs only two are posted.
                for (i in programLites.indices) {
                    if (i >= 4) break

                    val program = programLites[i]
                    val programImageUrl = program.Image
                    val programImageUrlLandscape =
                        programImageUrl.exactSize(1920, 1080, "top")

                    // creating a drawable that will serve as background
                    var backgroundImage: String? = null
                    val options = CardConfigs.newOptions()
                    options.blurRadius = 20
                    options.blurSampling = 2

                    // The blur options (radius 20, sampling 2) apply only to this background
                    // bitmap; the card bitmap below is loaded with null options.
                    val blurredBitmap = CardConfigs.loadBitmapSync(applicationContext, programImageUrlLandscape, options)
                    if (blurredBitmap != null) {
                        val file: File?
                        try {
                            // The file name is a hash of the landscape URL plus a suffix, so the
                            // same image maps to the same cache file and is overwritten on later
                            // runs.
                            file =
                                File(applicationContext.cacheDir, CacheKeyUtils.hashKey("$programImageUrlLandscape?blured"))
                            val out = FileOutputStream(file)
                            blurredBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
                            out.flush()
                            out.close()
                            // backgroundImage stays null when loading or writing fails, and
                            // buildNotification then adds no background extra.
                            if (file.exists()) {
                                backgroundImage = uriPrefix + "?img=" + file.absolutePath
                            }
                            try {
                                blurredBitmap.recycle()
                            } catch (e: IOException) {
                            }
                        } catch (e: IOException) {
                        }
                    }

                    // Create the notification with the elements taken from the program
                    val notificationId = i + 1
                    val programImageCard = program.Image
                    val cardBitmap = CardConfigs.loadBitmapSync(
                        applicationContext,
                        programImageCard.exactSize(cardWidth, cardHeight, "top"),
                        null
                    )

                    val badgeImage = R.drawable.ic_notification_recommendation
                    // Notification ids run 1 to 4 and priorities 3 down to 0, so the first
                    // shuffled program gets id 1 and the highest priority value.
                    val notification = this@PeriodicUpdateRecommandations.buildNotification(
                        program,
                        notificationId,
                        4 - i - 1,
                        badgeImage,
                        cardBitmap,
                        backgroundImage,
                        this@PeriodicUpdateRecommandations.buildContentIntent(program, notificationId)
                    )
                    // Posting with a reused id replaces the card that the previous run posted
                    // under the same id.
                    notificationManager.notify(notificationId, notification)
                }
            }
            // Written on every run that reaches this point, including runs that found no programs.
            RecommendationUpdater.setLastRecommendationDate(applicationContext, System.currentTimeMillis())
            Result.success()
        } catch (failure: Throwable) {
            "end doWork() failure:" + failure.message
            FirebaseCrashlytics.getInstance().recordException(failure)
            Result.retry()
        }

    }

    /**
     * Returns a BigPictureStyle notification on the recommendation channel. On Android O and later
     * it first creates that channel if it does not already exist. number is the notification id
     * and also sets the sort key; priority is passed through unchanged.
     */
    private fun buildNotification(
        program: ProgramLite,
        number: Int,
        priority: Int,
        resId: Int,
        largeIcon: Bitmap?,
        bgImage: String?,
        contentIntent: PendingIntent
    ): Notification {
        val extras = Bundle()
        // This is the extra key the TV launcher reads for a recommendation background; it is added
        // only when a blurred image URI exists.
        bgImage?.let { extras.putString("android.backgroundImageUri", it) }

        // With ids 1 to 4, ids 1 and 2 get the sort key "1.0" and ids 3 and 4 get "0.7".
        val rating: String = when {
            number < 3 -> "1.0"
            number < 5 -> "0.7"
            else -> "0.3"
        }

        // Timestamp is in seconds, so it is multiplied by 1000 for milliseconds. The day part uses
        // the today, tomorrow and day-after-tomorrow labels, otherwise "EEEE dd", and is
        // capitalized; the quoted literals in the time pattern turn a 20:45 start into "<day> à
        // 20:45 sur <channel name>".
        val cleanDate = StringUtils.capitalize(
            CalendarFactory.formatDay(
                program.Timestamp.toLong()
                        * 1000, applicationContext.getString(R.string.day_today),
                applicationContext.getString(R.string.day_tomorrow),
                applicationContext.getString(R.string.day_after_tomorrow), "EEEE dd"
            )
        ) + CalendarFactory.formatTime(
            program.Timestamp.toLong() * 1000, "' à 'HH:mm' sur '"
        ) + program.Channel.name

        val channelId = applicationContext.getString(R.string.recommandation_channel_id)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (mNotificationManager.getNotificationChannel(channelId) == null) {
                val name = applicationContext.getString(R.string.recommandation_channel_name)
                val description = applicationContext.getString(R.string.recommandation_channel_desc)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, name, importance)
                mChannel.description = description
                mNotificationManager.createNotificationChannel(mChannel)
            }
        }

        return NotificationCompat.BigPictureStyle(
            NotificationCompat.Builder(applicationContext, channelId)
                .setAutoCancel(true)
                .setContentTitle(program.Title)
                .setContentText(cleanDate)
                .setPriority(priority)
                .setOnlyAlertOnce(true)
                .setSortKey(rating)
                .setColor(ContextCompat.getColor(applicationContext, R.color.base4))
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setLargeIcon(largeIcon)
                .setSmallIcon(resId)
                .setContentIntent(contentIntent)
                .addExtras(extras)
        ).build()!!
    }

    /**
     * Builds the tap action that opens ActivityLBProgramDetail with the program and its
     * notification id as extras. addParentStack adds the parent activities declared for it, so
     * Back leads up from the detail screen.
     */
    private fun buildContentIntent(program: ProgramLite, id: Int): PendingIntent {
        val programDetailIntent = Intent(applicationContext, ActivityLBProgramDetail::class.java)
        programDetailIntent.putExtra("extra_programlite", program)
        programDetailIntent.putExtra("extra_notification_id", id)

        val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(applicationContext)
        stackBuilder.addParentStack(ActivityLBProgramDetail::class.java)
        stackBuilder.addNextIntent(programDetailIntent)
        // PendingIntents are matched by their intent's action and target, not by extras. With
        // request code 0 and FLAG_UPDATE_CURRENT, cards sharing an action would share one
        // PendingIntent carrying the last card's extras, so the timestamp and channel id give each
        // program its own action.
        programDetailIntent.action = "${program.Timestamp}${program.Channel.id}"

        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Serves only file reads for the background URIs built in doWork. query, insert, update,
     * delete and getType return null or 0.
     */
    class RecommendationBackgroundContentProvider : ContentProvider() {

        override fun onCreate(): Boolean {
            return true
        }

        @Throws(FileNotFoundException::class)
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
            val context = context
            if (context != null) {
                // Expects the absolute path that doWork put in the img parameter. Returns null
                // when there is no context yet or the parameter is missing or empty.
                val localPath = uri.getQueryParameter("img")

                if (StringUtils.isNotEmpty(localPath)) {
                    // resolve ".." segments and links before checking the allowed directories
                    val requestedPath = File(localPath!!).canonicalPath
                    var allow = false
                    if (context.cacheDir != null) {
                        // The separator suffix keeps a sibling directory from passing the check:
                        // "/x/cache2/f" does not start with "/x/cache/". Canonicalizing first
                        // means "/x/cache/../files/f" is checked as "/x/files/f" and is refused.
                        allow = requestedPath.startsWith(context.cacheDir.canonicalPath + File.separator)
                    }
                    if (!allow && context.externalCacheDir != null) {
                        allow = requestedPath.startsWith(context.externalCacheDir!!.canonicalPath + File.separator)
                    }
                    if (allow) {
                        val file = File(requestedPath)
                        // The file is always opened read-only, whatever mode the caller passed.
                        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    }
                }
            }
            return null
        }

        override fun query(
            uri: Uri,
            projection: Array<String>?,
            selection: String?,
            selectionArgs: Array<String>?,
            sortOrder: String?
        ): Cursor? {
            return null
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            return null
        }

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
            return 0
        }

        override fun update(
            uri: Uri,
            values: ContentValues?,
            selection: String?,
            selectionArgs: Array<String>?
        ): Int {
            return 0
        }

        override fun getType(uri: Uri): String? {
            return null
        }
    }

    companion object {

        /**
         * Shared by all worker instances and null until the first doWork call in the process.
         */
        private var uriPrefix: String? = null

        /**
         * Safe to call repeatedly in the sense that KEEP leaves an already enqueued work named
         * "PeriodicUpdateRecommandation.1" untouched, so its 12-hour period is not reset. Work
         * enqueued under the ".0" name is cancelled first, so only the ".1" entry remains
         * scheduled.
         */
        fun schedule(context: Context) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelUniqueWork("PeriodicUpdateRecommandation.0")
            // The first run happens about one minute after enqueueing, under the constraints in
            // ConstraintsHolder.defaults.
            workManager.enqueueUniquePeriodicWork(
                "PeriodicUpdateRecommandation.1", ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequestBuilder<PeriodicUpdateRecommandations>(12, TimeUnit.HOURS)
                    .setConstraints(ConstraintsHolder.defaults)
                    .setInitialDelay(1, TimeUnit.MINUTES)
                    .build()
            )
        }
    }
}
