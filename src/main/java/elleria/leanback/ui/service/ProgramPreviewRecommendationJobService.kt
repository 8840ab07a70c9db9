/*
 * Keeps Android TV preview channels filled with recommended programs through two JobScheduler jobs
 * per channel. A content-trigger job watches the channel's provider URI and carries
 * EXTRA_FROM_TRIGGER. When it fires, onStartJob schedules the periodic update job if the channel
 * is browsable, cancels it otherwise, and then registers the trigger again. The periodic job runs
 * doWork in a coroutine, which loads data for the channel's index, replaces the channel's programs
 * and reports the result through jobFinished. contentJobs links each running job id to its
 * coroutine so that onStopJob can cancel it.
 */
package elleria.leanback.ui.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.media.tv.TvContract
import android.net.Uri
import android.os.PersistableBundle
import androidx.tvprovider.media.tv.PreviewProgram
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import elleria.library.model.gson.program.ProgramLite
import elleria.section.videos.library.model.gson.VideoAPIWrapper
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper
import unnamed.Analytics
import unnamed.UrlBuilder
import unnamed.CalendarFactory
import unnamed.ChannelRecommendations
import unnamed.ContentRepository
import com.google.gson.Gson
import unnamed.PicassoLoader
import unnamed.PluginLoader
import unnamed.getThumbSize
import unnamed.resolveSizeForDensityLow
import unnamed.StringUtils
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.TvContractCompat
import fr.playsoft.elleria.R

class ProgramPreviewRecommendationJobService : JobService() {
    /**
     * Filled in onStartJob for update jobs only, keyed by JobParameters.jobId. onStopJob removes
     * and cancels the entry. It is a concurrent map because the coroutines run off the main
     * thread.
     */
    private val contentJobs = ConcurrentHashMap<Int, Job>()

    /**
     * Maps each ProgramLite to one TYPE_CHANNEL preview in the same order. The subtitle joins a
     * capitalized relative day, the time and the channel name. Timestamp is in seconds, so
     * 1,700,000,000 becomes 1,700,000,000,000 ms before formatting. The quoted parts of the time
     * pattern are literal text around HH:mm.
     */
    private fun buildProgramPreviews(
        vodProviderId: Long,
        listPrograms: List<ProgramLite>
    ): List<PreviewProgram> {
        // The localized day labels are read once and reused for every program.
        val yesterdayString = getString(R.string.common_yesterday)
        val todayDayString = getString(R.string.common_today)
        val tomorrowString = getString(R.string.common_tomorrow)
        val gson = Gson()

        return listPrograms.map { programLite ->
            val subTitle =
                StringUtils.capitalize(CalendarFactory.formatRelativeDay(programLite.Timestamp * 1000L, yesterdayString, todayDayString, tomorrowString, "EEEE dd")) +
                    CalendarFactory.formatTime(programLite.Timestamp * 1000L, "' à 'HH:mm' sur '") +
                    programLite.Channel.name
            PreviewProgram.Builder()
                .setChannelId(vodProviderId)
                .setType(TvContract.PreviewPrograms.TYPE_CHANNEL)
                .setTitle(programLite.Title)
                .setDescription(subTitle)
                .setPosterArtUri(Uri.parse(
                    programLite.Image.exactSize(
                        PicassoLoader.resolveSizeForDensityLow(resources, "large"),
                        "top"
                    )
                ))
                .apply {
                    // Comparing with == true treats a missing dark image like one without an
                    // image, so no logo is set in that case.
                    if (programLite.Channel.darkImage?.hasImage() == true) {
                        setLogoUri(
                            Uri.parse(
                                programLite.Channel.darkImage?.exactSize(
                                    PicassoLoader.getThumbSize(resources)
                                )
                            )
                        )
                    }
                }
                .setAuthor(programLite.Channel.name)
                .setIntentUri(
                    Uri.Builder()
                        .scheme("elleria-tv")
                        .authority("program")
                        .appendQueryParameter("extra_programlite_gson", gson.toJson(programLite))
                        .path(programLite.Id.toString())
                        .build()
                )
                .build()
        }
    }

    /**
     * Makes one network lookup per item, one after another, so its cost grows with the list
     * length. It runs on the IO dispatcher because doWork calls it there. If an item has a null
     * providerId, the !! throws and doWork reports failure.
     */
    private suspend fun buildVideoPreviews(
        vodProviderId: Long,
        listPrograms: List<VideoCategoriesWrapper.ItemVideo>
    ): MutableList<PreviewProgram> {
        val thumbnailWidth = resources.getDimensionPixelSize(R.dimen.button_corner_size)
        val thumbnailHeight = resources.getDimensionPixelSize(R.dimen.button_corner_padding)
        val yesterdayString = getString(R.string.common_yesterday)
        val todayDayString = getString(R.string.common_today)
        val tomorrowString = getString(R.string.common_tomorrow)
        // Provider config values are read once and passed to every lookup below.
        val providerConfig = PluginLoader.getProviderConfig(this)
        val policyKey = providerConfig.getPolicyKey(this)
        val accountId = providerConfig.getAccountId(this)
        val consent = providerConfig.getConsent(this)
        val gson = Gson()
        val mPreviewPrograms = ArrayList<PreviewProgram>(listPrograms.size)

        for (itemVideo in listPrograms) {

            var urn: String? = null
            val video = UrlBuilder.getVideoOnNetwork(consent, null, accountId, policyKey, itemVideo.providerId!!)

            // When the lookup finds a video, the second value of its best source becomes the
            // thumbnail URI. Otherwise the preview has no thumbnail URI.
            if (video != null) {
                urn = UrlBuilder.findBestSource(video)?.second
            }


            // A missing publishedAt falls back to 0 ms, the epoch, in both formatting calls.
            val publishedAt = itemVideo.publishedAt?.time ?: 0L
            val subTitle =
                StringUtils.capitalize(CalendarFactory.formatRelativeDay(publishedAt, yesterdayString, todayDayString, tomorrowString, "EEEE dd")) +
                CalendarFactory.formatTime(itemVideo.publishedAt?.time ?: 0L, "' à 'HH:mm")

            // Unlike program previews, the formatted date is the title here and the video title is
            // the description.
            val builder =PreviewProgram.Builder()
                .setChannelId(vodProviderId)
                .setType(TvContract.PreviewPrograms.TYPE_MOVIE)
                .setTitle(subTitle)
                .setDescription( itemVideo.title)
                .setPosterArtUri( Uri.parse(
                    itemVideo.getThumbnail().exactSize(
                        thumbnailWidth,
                        thumbnailHeight,
                        "top"
                    )
                ))
                .setIntentUri(
                    Uri.Builder()
                        .scheme("elleria-tv")
                        .authority("video")
                        .appendQueryParameter("extra_video_gson", gson.toJson(itemVideo.convertToVideoLite()))
                        .path(itemVideo.boneUUID)
                        .build()
                )

            if (urn != null) {
                builder.setThumbnailUri(Uri.parse(urn))
            }

            mPreviewPrograms.add(builder.build())
        }
        return mPreviewPrograms
    }




    private suspend fun doWork(vararg args: Channel) = withContext(Dispatchers.IO) {
        try {
            val tvChannel = args.first()

            // a channel that is not browsable gets no content
            if (tvChannel.isBrowsable) {
                // Index 0 fills the channel with featured videos and index 2 with prime-time
                // programs. Any other index leaves the channel unchanged and still counts as
                // success.
                when (ChannelRecommendations.getChannelIndex(tvChannel.internalProviderId)) {
                    0 -> { //Featured video
                        val featuredVideo = loadFeaturedVideos()
                        if (featuredVideo.isNotEmpty()) {
                            // Existing programs are deleted only once non-empty new data is in
                            // hand, so an empty or failed load keeps the previous content.
                            ChannelRecommendations.deleteWatchNextProgram(contentResolver, tvChannel.id)
                            val previewPrograms = buildVideoPreviews(tvChannel.id, featuredVideo)
                            ChannelRecommendations.insertPrograms(contentResolver, previewPrograms)
                        }
                    }
                    2 -> { // Prime time
                        val programLites = loadStoredPrograms()
                        if (programLites.isNotEmpty()) {
                            ChannelRecommendations.deleteWatchNextProgram(contentResolver, tvChannel.id)

                            val previewPrograms = buildProgramPreviews(tvChannel.id, programLites)
                            ChannelRecommendations.insertPrograms(contentResolver, previewPrograms)
                        }
                    }
                }
            }
            return@withContext true
        } catch (e: Exception) {
            // Any exception, including one from the network lookups, gives false. onStartJob then
            // calls jobFinished with reschedule set to true.
            return@withContext false
        }
    }

    /**
     * An unsuccessful load gives an empty list, so doWork skips the delete-and-insert step.
     */
    private fun loadStoredPrograms(): ArrayList<ProgramLite> {
            val programLites = ContentRepository.loadPrograms(this, ProgramLite.getProjection(this), "prime1", null)
            return if (programLites.isSuccess) programLites.result as ArrayList<ProgramLite> else ArrayList()

    }

    /**
     * Unwraps the nested item.item.list response and takes the item of each entry. A failed load
     * or a null anywhere in that chain gives an empty list.
     */
    private fun loadFeaturedVideos(): List<VideoCategoriesWrapper.ItemVideo> {
        val featuredVideo = ContentRepository.loadVideos(this)
        if (featuredVideo.isSuccess) {
            val res = featuredVideo.data as VideoAPIWrapper
            val videos = res?.item?.item?.list?.map { it.item }
            return videos ?: emptyList()
        }
        return ArrayList()
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        // A missing channel id defaults to -1, and any id of 0 or below ends the job with no work.
        val vodProviderId = params?.extras?.getLong(TvContract.EXTRA_CHANNEL_ID,-1) ?: -1
        val fromTrigger = params?.extras?.getBoolean(EXTRA_FROM_TRIGGER, false) ?: false

        if(vodProviderId <= 0)
            return false

        // If the channel cannot be found, the job ends with false and neither job is scheduled or
        // re-registered.
        val tvChannel = ChannelRecommendations.findProgram(contentResolver, vodProviderId)

        if (tvChannel != null) {
            // This branch handles trigger runs. It only adjusts scheduling and does no content
            // work.
            if (fromTrigger) {
                if (tvChannel.isBrowsable) {
                    Analytics.trackFormattedEvent(applicationContext, R.string.action_gtv_program_recomm_add_event, tvChannel.internalProviderId)
                    scheduleProgramPreviewUpdate(applicationContext, tvChannel.id, tvChannel.displayName)
                } else {
                    cancelProgramPreviewUpdate(applicationContext, tvChannel.id)
                }
                jobFinished(params, false)
                // The trigger is registered again after handling a change, so later changes to the
                // channel start this job again.
                scheduleTriggerForChannel(applicationContext, tvChannel.id, tvChannel.displayName)
                return false
            } else {
                // The update runs asynchronously, and returning true tells the system the job is
                // still running. jobFinished is called later with reschedule set to the inverse of
                // doWork's result.
                val contentJob = GlobalScope.launch {
                    val doWork = doWork(tvChannel)
                    jobFinished(params, !doWork)
                }
                params?.let { contentJobs[it.jobId] = contentJob }
                return true
            }
        }
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Cancels the coroutine of the stopped job, if there is one. Returning true asks the
        // system to reschedule the job.
        params?.let { contentJobs.remove(it.jobId)?.cancel() }
        return true
    }

    companion object {
        /**
         * The offsets keep the two job kinds of a channel apart. For channel 7, the update job id
         * is 1007 and the trigger job id is 5007.
         */
        private fun programJobId(tvChannelId: Long) = (1_000 + tvChannelId).toInt()

        private fun triggerJobId(tvChannelId: Long) = (5_000 + tvChannelId).toInt()

        fun cancelProgramPreviewUpdate(context: Context, tvChannelId: Long) {
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
                .cancel(programJobId(tvChannelId))
        }

        fun cancelTriggerForChannel(context: Context, tvChannelId: Long) {
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
                .cancel(triggerJobId(tvChannelId))
        }

        /**
         * If an update job is already pending for this channel, it returns without changing that
         * job. The extras hold only the channel id, with no trigger flag, so onStartJob takes the
         * content-update branch.
         */
        fun scheduleProgramPreviewUpdate(context: Context, tvChannelId: Long, channelLabel: String) {
            val jobId = programJobId(tvChannelId)
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

            // a job is already scheduled for this channel
            if (jobScheduler.getPendingJob(programJobId(tvChannelId)) != null) {
                return
            }

            val builder = JobInfo
                .Builder(jobId, ComponentName(context, ProgramPreviewRecommendationJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(TimeUnit.MINUTES.toMillis(15)) // don't run more than 1x 15 min
            val extras = PersistableBundle()
            extras.putLong(TvContract.EXTRA_CHANNEL_ID, tvChannelId)
            builder.setExtras(extras)
            jobScheduler.schedule(builder.build())
        }

        /**
         * Both delays are zero, so the job is due as soon as the channel URI or any URI under it
         * changes. Scheduling with the same id replaces the earlier trigger job for the channel.
         */
        fun scheduleTriggerForChannel(context: Context, tvChannelId: Long, channelLabel: String) {
            val jobId = triggerJobId(tvChannelId)

            // This job listens for changes of the channel URI and schedules the
            // recommendation program update job for the given channel.
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val builder = JobInfo.Builder(jobId, ComponentName(context, ProgramPreviewRecommendationJobService::class.java))
                .addTriggerContentUri(
                    JobInfo.TriggerContentUri(
                        TvContractCompat.buildChannelUri(tvChannelId), JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                .setTriggerContentMaxDelay(0)
                .setTriggerContentUpdateDelay(0)
            val extras = PersistableBundle()
            extras.putLong(TvContract.EXTRA_CHANNEL_ID, tvChannelId)
            extras.putBoolean(EXTRA_FROM_TRIGGER, true)
            builder.setExtras(extras)
            jobScheduler.schedule(builder.build())
        }

        /**
         * A true value in the job extras marks a trigger run. onStartJob reads it with false as
         * the default, so any job without it is treated as a content update.
         */
        const val EXTRA_FROM_TRIGGER = "extra_from_trigger"
    }
}
