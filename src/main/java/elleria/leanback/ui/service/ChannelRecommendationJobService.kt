/*
 * Runs a periodic scheduled job that reconciles the app's TV home-screen channels with a fixed
 * list of wanted channel types. onStartJob runs the reconciliation on a coroutine and reports
 * through jobFinished, and onStopJob cancels that coroutine through the shared coroutineJob field.
 * The work keeps and refreshes one existing channel per wanted type, deletes the others after
 * cancelling their preview jobs, publishes any missing types, then schedules preview jobs per
 * channel. startScheduler registers the weekly job under a fixed id and replaces it only when
 * forced.
 */
package elleria.leanback.ui.service

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CacheManager
import androidx.tvprovider.media.tv.TvContractCompat
import unnamed.ChannelRecommendations
import androidx.tvprovider.media.tv.Channel

@TargetApi(Build.VERSION_CODES.O)
class ChannelRecommendationJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        coroutineJob = GlobalScope.launch {
            val didWork = doWork()
            // A failed run (false) passes true as needsReschedule, so the scheduler retries under
            // its backoff policy.
            jobFinished(params, !didWork)
        }
        // Returning true tells the scheduler the work continues on the coroutine until jobFinished
        // is called.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        coroutineJob?.cancel()
        coroutineJob = null
        // Returning true asks the scheduler to reschedule the interrupted run.
        return true
    }

    /**
     * Written in onStartJob and cleared in onStopJob, so a stop can cancel the coroutine started
     * for the same job.
     */
    private var coroutineJob: Job? = null
    private suspend fun doWork(): Boolean {
        return withContext(Dispatchers.IO) {
            // Channel types to keep published; type 2 is the fallback default channel
            val desiredChannelsType = arrayListOf(2, 0)
            "ChannelJS -> desiredChannelsType: $desiredChannelsType"

            val existingChannels = ChannelRecommendations.queryPrograms(contentResolver)
            "ChannelJS -> existingChannels:${existingChannels.size}"

            val result = try {
                val activeChannelMap = mutableMapOf<Int, Channel>()
                val applicationContext = this@ChannelRecommendationJobService

                // First trim existing channels and populate a list of active channels
                existingChannels.forEach { existingChannel ->
                    val channelType = ChannelRecommendations.getChannelIndex(existingChannel.internalProviderId)
                    // Only the first channel of each wanted type is kept; for example, with two
                    // type 0 channels, the second reaches the else branch and is deleted, as is
                    // any channel whose type is not listed.
                    if (desiredChannelsType.contains(channelType) && !activeChannelMap.containsKey(channelType)) {
                        val refreshedChannelRecord = ChannelRecommendations.refreshProgram(
                            context = applicationContext,
                            programId = existingChannel.id,
                            internalProviderId = existingChannel.internalProviderId
                        )

                        activeChannelMap[channelType] = refreshedChannelRecord
                    } else {
                        // Both preview jobs are cancelled before the channel is deleted, so no
                        // scheduled work is left pointing at its id.
                        ProgramPreviewRecommendationJobService.cancelTriggerForChannel(applicationContext, existingChannel.id)
                        ProgramPreviewRecommendationJobService.cancelProgramPreviewUpdate(applicationContext, existingChannel.id)
                        ChannelRecommendations.deleteChannel(applicationContext.contentResolver, channelId = existingChannel.id)
                        "ChannelJS -> deleteChannel:${existingChannel.displayName}"
                    }
                }

                // Then create the desired channels not yet present
                desiredChannelsType.forEach { desiredChannelType ->
                    if (!activeChannelMap.containsKey(desiredChannelType)) {
                        val createdChannelRecord = ChannelRecommendations.publishChannel(
                            context = applicationContext,
                            channelType = desiredChannelType
                        )
                        // A null result leaves that type absent from the map, so it gets no
                        // preview jobs in this run.
                        if (createdChannelRecord != null) {
                            activeChannelMap[desiredChannelType] = createdChannelRecord
                            "ChannelJS -> createChannel:${createdChannelRecord.displayName}"
                        }
                    }
                }

                activeChannelMap.forEach { channelEntry ->
                    ProgramPreviewRecommendationJobService.scheduleTriggerForChannel(
                        applicationContext, channelEntry.value.id, channelEntry.value.displayName,
                    )
                    // Every active channel gets a trigger, but the periodic preview update is
                    // scheduled only for channels the user has made browsable.
                    if (channelEntry.value.isBrowsable) {
                        ProgramPreviewRecommendationJobService.scheduleProgramPreviewUpdate(
                            applicationContext,
                            channelEntry.value.id,
                            channelEntry.value.displayName
                        )
                    }
                }

                val hasDefaultChannel = activeChannelMap.any { it.value.isBrowsable }
                // When no active channel is browsable, the app asks to make the type 2 channel
                // browsable, if that channel exists.
                if (!hasDefaultChannel) {
                    activeChannelMap[2]?.let { internalChannelRecord ->
                        TvContractCompat.requestChannelBrowsable(applicationContext, internalChannelRecord.id)
                        "ChannelJS -> setDefaultChannel:${internalChannelRecord.displayName}"
                    }
                }
                true
            } catch (ex: Exception) {
                CacheManager.trimIfNeeded(this@ChannelRecommendationJobService, false)
                false
            }
            return@withContext result
        }
    }

    companion object {
        fun startScheduler(context: Context, forceRestart: Boolean) {
            "ChannelJS -> startScheduler() forceRestart:$forceRestart"
            val scheduler = context.getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
            if (forceRestart) {
                // Cancelling first makes the pending check below find nothing, so a forced restart
                // always schedules again.
                scheduler.cancel(123)
            }
            val hasJobAlreadyRun = scheduler.getPendingJob(123) != null
            if (!hasJobAlreadyRun) {
                val componentName =
                    ComponentName(context, ChannelRecommendationJobService::class.java)
                // The period is 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms, or one week, and any
                // network type must be available.
                val myJobInfo = JobInfo.Builder(123, componentName)
                    .setPeriodic(1000L * 60 * 60 * 24 * 7)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build()
                scheduler.schedule(myJobInfo)
            }
        }
    }
}
