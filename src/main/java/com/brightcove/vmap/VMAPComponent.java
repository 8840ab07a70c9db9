/*
 * Turns VMAP and VAST ad documents into ad playback on a BaseVideoView, working through events on
 * the view's emitter. When the next video carries a VMAP URL, play is held back while the VMAP is
 * fetched. processVMAP turns each ad break into a cue point and then emits VMAP_INITIALIZED, which
 * replays the held play. A reached cue point queues its breaks in currentAdBreaks, and each
 * break's VAST, whether inline or fetched in the background, queues Linear creatives in
 * currentLinears while companions and nonLinear overlays are shown at once. nextLinear plays the
 * queued linears, then the queued breaks, then resumes content; it runs again on adCompleted, ad
 * playback errors and skips, and the one-shot tracking listeners it relies on are all unsubscribed
 * when content resumes.
 */
package com.brightcove.vmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.ClickThrough;
import com.brightcove.iab.vast.Companion;
import com.brightcove.iab.vast.CompanionAds;
import com.brightcove.iab.vast.Creative;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vast.Linear;
import com.brightcove.iab.vast.MediaFile;
import com.brightcove.iab.vast.NonLinear;
import com.brightcove.iab.vast.NonLinearAds;
import com.brightcove.iab.vast.StaticResource;
import com.brightcove.iab.vast.Tracking;
import com.brightcove.iab.vast.VAST;
import com.brightcove.iab.vast.VideoClicks;
import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.iab.vmap.AdSource;
import com.brightcove.iab.vmap.AdTagURI;
import com.brightcove.iab.vmap.VASTAdData;
import com.brightcove.iab.vmap.VASTData;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.display.tasks.LoadImageTask;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads and processes VMAP and VAST responses for the videos of a
 * <code>BaseVideoView</code> and presents the linear, nonLinear and companion
 * ads they describe.
 */
@ListensFor(events = {"activityCreated",
                "activityPaused",
                "activityResumed",
                "activitySaveInstanceState",
                "activityStarted",
                "activityStopped",
                "adCompleted",
                "adPaused",
                "adProgress",
                "adResumed",
                "completed",
                "cuePoint",
                "didInterruptContent",
                "fragmentCreatedView",
                "fragmentPaused",
                "fragmentResumed",
                "fragmentSaveInstanceState",
                "fragmentStarted",
                "fragmentStopped",
                "play",
                "progress",
                "seekTo",
                "willChangeVideo",
                VMAPComponent.VMAP_INITIALIZED,
                "videoAdLearnMore",
                "videoAdPlaybackError",
                "videoAdSkip"})
@Emits(events = {"adBreakCompleted",
                "adBreakStarted",
                "completed",
                "error",
                "pause",
                "play",
                "willInterruptContent",
                "willResumeContent",
                "registerPlugin",
                "setCuePoint",
                VMAPComponent.VMAP_INITIALIZED})
public class VMAPComponent extends AbstractComponent
{
    /**
     * The type of <code>CuePoint</code> for advertising.
     */
    private static final String CUE_POINT_TYPE_AD = "ad";

    /**
     * This event is propagated after the VMAP file has been processed, or its
     * download has failed.
     */
    public static final String VMAP_INITIALIZED = "vmapInitialized";

    /**
     * This property on the video indicates the url for the VMAP file. If null
     * or omitted, no VMAP file will be downloaded.
     */
    public static final String VMAP_URL = "vmapURL";
    // Property key under which processVMAP stores the AdBreak in each cue point it sets.
    // OnCuePointListener reads the break back from that key.
    public static final String AD_BREAK = "adBreak";
    // Property key for a NonLinear that processNonLinear schedules for later. OnCuePointListener
    // displays the overlay when that cue point is reached.
    public static final String NONLINEAR = "nonLinear";
    // Bundle keys shared by onSaveInstanceState, which writes these two values, and onCreate,
    // which reads them back.
    public static final String AD_PLAYHEAD_POSITION = "adPlayheadPosition";
    public static final String AD_WAS_PLAYING = "adWasPlaying";

    /**
     * The companion containers registered for this component that will contain
     * the content provided by each <code>Companion</code>.
     */
    private List<ViewGroup> companionContainers;

    // The view that plays linear ads. It is added over the content when content has been
    // interrupted and removed again in willResumeContent, so one instance is reused for every
    // break.
    private VideoAdPlayer videoAdPlayer;

    // FIFO queue of ad breaks from cue points that fired in the same cuePoint event.
    // OnCuePointListener starts the first one, and nextLinear starts each later one once the
    // linears of the current break run out.
    private List<AdBreak> currentAdBreaks;
    // FIFO queue of the Linear creatives gathered from the current break's ads. nextLinear removes
    // and plays them front first, so the order of the VAST creatives is the play order.
    private List<Linear> currentLinears;
    // Besides acting as the "nothing shown yet" sentinel, this holds the running total of minimum
    // durations. The nonLinear quartile listeners read it each time a progress event arrives. With
    // durations 10000 and 5000 the total is 15000, so the midpoint ping fires once the content
    // playhead passes 7500.
    private int currentNonLinearMinSuggestedDurations;
    // Every tracking listener registered for the current break. willResumeContent unsubscribes
    // each of them with its stored type and token, so no tracking URL can fire after content
    // resumes.
    private List<VMAPEventListener> vmapEventListeners;

    // Host view. It supplies the Context for new image views and receives the ad player and
    // overlay as children.
    private BaseVideoView baseVideoView;
    // Image view for nonLinear overlays. It is null whenever no overlay is attached, and
    // displayNonLinear creates it on demand.
    private ImageView overlayView;

    /**
     * The event that triggered the current ad break.
     */
    private Event originalEvent;

    /**
     * True if a Linear ad is currently being presented.
     */
    private boolean isPresentingLinear;

    /**
     * True once the VMAP for the current video has been processed.
     */
    private boolean hasInitialized;

    /**
     * True if the current video is finished.
     */
    private boolean videoHasCompleted;

    /**
     * True if the current Linear ad break is interrupted due to video switching.
     */
    private boolean isSwitchingVideos;

    /**
     * The current ad playhead position.
     */
    private int adPlayheadPosition;

    /**
     * The play/pause state of the current ad.
     */
    private boolean adWasPlaying;

    /**
     * The content type of video.
     */
    private static final String VIDEO_MP4 = "video/mp4";

    /**
     * The content type of video.
     */
    private static final String VIDEO_3GPP = "video/3gpp";

    /**
     * A tag for logging.
     */
    private static final String TAG = VMAPComponent.class.getSimpleName();

    /**
     * Maintains references to VMAP listeners to facilitate unsubscribing.
     */
    private abstract class VMAPEventListener implements EventListener {

        /**
         * The event listener's registration token so that it can be removed
         * later.
         */
        int token;
        /**
         * The event type the listener was registered for. It is paired with token so that both the
         * listener itself and willResumeContent can call off() with the right arguments.
         */
        String eventType;
    };

    /**
     * Registers the plugin and its listeners on the event emitter of the given view.
     *
     * @param baseVideoView
     */
    public VMAPComponent(BaseVideoView baseVideoView) {
        // The component shares the view's event emitter, so all events below are exchanged with
        // the player on that emitter.
        super(baseVideoView.getEventEmitter(), VMAPComponent.class);
        this.baseVideoView = baseVideoView;

        // Announces the plugin under the name "vmap" through a registerPlugin event.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("pluginName", "vmap");

        eventEmitter.emit("registerPlugin", properties);

        // No play listener is added here. OnWillChangeVideoListener adds or removes it per video,
        // depending on whether that video needs a VMAP download.
        addListener("completed", new OnCompletedListener());
        addListener("cuePoint", new OnCuePointListener());
        addListener("willChangeVideo", new OnWillChangeVideoListener());
        addListener("seekTo", new OnSeekToListener());
        addListener("adCompleted", new OnAdCompletedListener());
        addListener("videoAdPlaybackError", new OnVideoAdPlaybackErrorListener());
        addListener("videoAdSkip", new OnVideoAdSkipListener());
        addListener("activityCreated", new OnActivityCreatedListener());
        addListener("activityPaused", new OnActivityPausedListener());
        addListener("activityResumed", new OnActivityResumedListener());
        addListener("activitySaveInstanceState", new OnActivitySaveInstanceStateListener());
        addListener("activityStarted", new OnActivityStartedListener());
        addListener("activityStopped", new OnActivityStoppedListener());
        addListener("fragmentCreatedView", new OnFragmentCreatedViewListener());
        addListener("fragmentPaused", new OnFragmentPausedListener());
        addListener("fragmentResumed", new OnFragmentResumedListener());
        addListener("fragmentStarted", new OnFragmentStartedListener());
        addListener("fragmentSaveInstanceState", new OnFragmentSaveInstanceStateListener());
        addListener("fragmentStopped", new OnFragmentStoppedListener());

        // The ad player is built around the same host view. The queues and lists start empty; the
        // listeners above only use them once events arrive.
        videoAdPlayer = new VideoAdPlayer(baseVideoView);
        currentAdBreaks = new ArrayList<AdBreak>();
        currentLinears = new ArrayList<Linear>();
        vmapEventListeners = new ArrayList<VMAPComponent.VMAPEventListener>();
        companionContainers = new ArrayList<ViewGroup>();
    }

    /**
     * Processes a single <code>AdBreak</code> element, taking the appropriate
     * action depending on its <code>breakType</code> attribute value.
     *
     * @param adBreak
     */
    @SuppressLint("NewApi")
    private void processAdBreak(AdBreak adBreak) {
        // Only LINEAR breaks are acted on. Any other breakType is logged and dropped without
        // queuing linears or calling nextLinear.
        switch (adBreak.getTypeAsEnum()) {
            case LINEAR:
                AdSource adSource = adBreak.getAdSource();
                if (adSource != null) {
                    switch (adSource.getType()) {
                        case VAST_DATA:
                            // An inline VAST can arrive in either of two wrappers. VASTData is
                            // preferred when both are present, and a break with neither, or with
                            // no VAST inside, produces no ads.
                            VASTData localVASTData = adSource.getVASTData();
                            VASTAdData localVASTAdData = adSource.getVASTAdData();
                            if (localVASTData != null || localVASTAdData != null) {
                                VAST vast = localVASTData != null ? localVASTData.getVAST() : localVASTAdData.getVAST();
                                if (vast != null) {
                                    // Resets the nonLinear sentinel before processing, just as
                                    // processVAST does for downloaded VAST. The first image
                                    // nonLinear of this VAST is then shown at once.
                                    currentNonLinearMinSuggestedDurations = -1;
                                    processAdList(vast.getAdList());
                                }
                            }
                            break;
                        // The VAST is fetched from the tag URI by a task running on an AsyncTask
                        // background thread. The task is handed this component.
                        case AD_TAG_URI:
                            AdTagURI adTagUri = adSource.getAdTagURI();
                            if (adTagUri != null) {
                                VASTDownloadTask vastDownloadTask = new VASTDownloadTask(this);
                                // From Honeycomb on, plain execute() runs AsyncTasks one after
                                // another. executeOnExecutor with THREAD_POOL_EXECUTOR lets this
                                // download run alongside other tasks, such as image loads and
                                // tracking pings.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    vastDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adTagUri.getText());
                                } else {
                                    vastDownloadTask.execute(adTagUri.getText());
                                }
                            }
                            break;
                        // Custom ad data and unknown source types are only logged, so the break
                        // yields no linears.
                        case CUSTOM_AD_DATA:
                            Log.e(TAG, "Custom ad data not supported yet.");
                            break;

                        default:
                            Log.e(TAG, "Unexpected ad source type: " + adSource.getType());
                            break;
                    }
                }
                break;

            default:
                Log.w(TAG,
                        String.format(
                                "Unsupported <AdBreak> breakType attribute value: %s.  Element ignored.",
                                adBreak.getTypeAsEnum()));
                break;
        }
    }

    /**
     * Passes the id and title of an InLine ad to the ad player and processes its creatives.
     *
     * @param ad
     */
    private void processInLine(Ad ad) {
        // The ad's id and title are passed to the player before its creatives are processed. If a
        // list holds several ads, each call overwrites the previous ad's values.
        videoAdPlayer.setAdId(ad.getId());
        InLine inLine = ad.getInLine();
        videoAdPlayer.setAdTitle(inLine.getAdTitle());

        processCreatives(inLine.getCreatives());
    }

    /**
     * Handle the companion ads, nonLinear ads, and linear ads responsible for
     * displaying and tracking the ads.
     *
     * @param creatives
     */
    private void processCreatives(List<Creative> creatives) {
        // Linear creatives are only queued here. Companion and nonLinear creatives are handled
        // right away, so they appear while the linear is still waiting to start.
        for (Creative creative : creatives) {
            switch (creative.getType()) {
                case LINEAR:
                    Linear linear = creative.getLinear();
                    currentLinears.add(linear);
                    break;
                case COMPANION_ADS:
                    processCompanionAds(creative.getCompanionAds());
                    break;
                case NONLINEAR_ADS:
                    processNonLinearAds(creative.getNonLinearAds());
                    break;
            }
        }
        // Starts the first queued linear, or, when this ad added none, moves on to the next break
        // or back to content.
        nextLinear();
    }

    /**
     * Handles the Linear ads responsible for displaying and tracking the ads.
     *
     * @param linear
     */
    private void processLinear(Linear linear) {
        // Registers one self-removing listener per supported tracking event before the ad is
        // presented. The listeners therefore exist before the player emits its first adProgress;
        // unsupported event kinds are only logged.
        List<Tracking> trackingEvents = linear.getTrackingEvents();
        for (Tracking tracking : trackingEvents) {
            switch (tracking.getEventAsEnum()) {
                case CREATIVE_VIEW:
                    creativeView(tracking);
                    break;
                case START:
                    start(tracking);
                    break;
                case FIRST_QUARTILE:
                    firstQuartile(tracking);
                    break;
                case MIDPOINT:
                    midpoint(tracking);
                    break;
                case THIRD_QUARTILE:
                    thirdQuartile(tracking);
                    break;
                case COMPLETE:
                    complete(tracking);
                    break;
                case PROGRESS:
                    progress(tracking);
                    break;
                case SKIP:
                    skip(tracking);
                    break;
                case PAUSE:
                    pause(tracking);
                    break;
                case RESUME:
                    resume(tracking);
                    break;
                default:
                    Log.v(TAG, "Unsupported tracking type: " + tracking.getEventAsEnum());
                    break;
            }
        }
        // In the first linear of a break, playback starts only after didInterruptContent. In later
        // linears it starts immediately.
        presentAd(linear);

        // When videoClicks is absent, the learn-more state and listener from the previous linear
        // are left as they were.
        VideoClicks videoClicks = linear.getVideoClicks();
        if (videoClicks != null) {
            final ClickThrough clickThrough = videoClicks.getClickThrough();
            if (clickThrough != null) {
                // Takes the place of the earlier ad's listener, so a tap opens this ad's page only.
                addListener("videoAdLearnMore", new EventListener() {

                    @Override
                    public void processEvent(Event event) {
                        try {
                            if (baseVideoView.getContext() instanceof Activity) {
                                Activity activity = (Activity) baseVideoView.getContext();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough.getText()));
                                activity.startActivity(intent);
                            } else {
                                Log.w(TAG, "Unable open browser for click through, due to lack of Activity");
                            }
                        } catch (Exception e) {
                            Map<String, Object> properties = new HashMap<String, Object>();
                            properties.put("errorMessage", "Click through failed: " + clickThrough.getText());
                            properties.put("error", e);
                            eventEmitter.emit("error", properties);
                        }
                    }
                });
                // Learn-more is enabled only when there is a click-through URL to open. Otherwise
                // it is disabled.
                videoAdPlayer.setLearnMoreEnabled(true);
            } else {
                videoAdPlayer.setLearnMoreEnabled(false);
            }
        }
    }

    // Pings the creativeView URL on the first adProgress whose playheadPosition is above 0, then
    // unsubscribes itself. A progress report at exactly 0 does not count.
    private void creativeView(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                int playhead = ((Integer) event.properties.get("playheadPosition"));
                if (playhead > 0)
                {
                    track(tracking.getText());
                    eventEmitter.off(eventType, token);
                }
            }

        };
        cuePointListener.eventType = "adProgress";
        cuePointListener.token = eventEmitter.on("adProgress", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Pings the start URL on the very first adProgress, whatever its position, then unsubscribes.
    private void start(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                track(tracking.getText());
                eventEmitter.off(eventType, token);
            }

        };
        cuePointListener.eventType = "adProgress";
        cuePointListener.token = eventEmitter.on("adProgress", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Fires once the ad playhead passes a quarter of the duration reported in the same adProgress
    // event. For a 20000 duration, the first report above 5000 triggers the ping. With a duration
    // of 0, any positive playhead fires it.
    private void firstQuartile(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                int playhead = ((Integer) event.properties.get("playheadPosition"));
                int duration = ((Integer) event.properties.get("duration"));
                if (playhead > (duration * .25)) {
                    track(tracking.getText());
                    eventEmitter.off(eventType, token);
                }
            }

        };
        cuePointListener.eventType = "adProgress";
        cuePointListener.token = eventEmitter.on("adProgress", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Same pattern at half the duration. For a 30000 duration, the ping goes out on the first
    // adProgress above 15000.
    private void midpoint(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                int playhead = ((Integer) event.properties.get("playheadPosition"));
                int duration = ((Integer) event.properties.get("duration"));
                if (playhead > (duration * .5)) {
                    track(tracking.getText());
                    eventEmitter.off(eventType, token);
                }
            }

        };
        cuePointListener.eventType = "adProgress";
        cuePointListener.token = eventEmitter.on("adProgress", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Same pattern at three quarters of the duration. For a 20000 duration, the threshold is
    // 15000.
    private void thirdQuartile(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                int playhead = ((Integer) event.properties.get("playheadPosition"));
                int duration = ((Integer) event.properties.get("duration"));
                if (playhead > (duration * .75)) {
                    track(tracking.getText());
                    eventEmitter.off(eventType, token);
                }
            }

        };
        cuePointListener.eventType = "adProgress";
        cuePointListener.token = eventEmitter.on("adProgress", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Listens for adCompleted instead of adProgress, so the complete URL is pinged only when the
    // player reports the end of the ad.
    private void complete(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                track(tracking.getText());
                eventEmitter.off(eventType, token);
            }

        };
        cuePointListener.eventType = "adCompleted";
        cuePointListener.token = eventEmitter.on("adCompleted", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Compares the ad playhead with the tracking element's own offset. The comparison is strictly
    // greater, so a report exactly at the offset does not fire the ping.
    private void progress(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                int playhead = ((Integer) event.properties.get("playheadPosition"));
                if (playhead > tracking.getOffsetAsPosition()) {
                    track(tracking.getText());
                    eventEmitter.off(eventType, token);
                }
            }

        };
        cuePointListener.eventType = "adProgress";
        cuePointListener.token = eventEmitter.on("adProgress", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Indexes the media files by MIME type, so with two files of the same type the later one in
    // the list wins. 3GPP is preferred over MP4, other types are ignored, and null is returned
    // when neither is present.
    private String selectUrl(Linear linear)
    {
        Map<String, String> mediaFileMap = new HashMap<String, String>();
        List<MediaFile> mediaFiles = linear.getMediaFiles();
        for (MediaFile mediaFile : mediaFiles) {
            mediaFileMap.put(mediaFile.getType(), mediaFile.getText());
        }

        String url = mediaFileMap.get(VIDEO_3GPP);
        if (url == null) {
            url = mediaFileMap.get(VIDEO_MP4);
        }

        return url;
    }

    /**
     * Starts playing the given Linear ad.
     */
    private void presentAd(final Linear linear)
    {
        final String url = selectUrl(linear);
        // With neither a 3GPP nor an MP4 file, nothing is played for this linear: it is passed over
        // as one that failed to play.
        if (url != null) {
            // For the first linear of a break, content must be interrupted first.
            // willInterruptContent is emitted, and the once-listener attaches and starts the
            // player when didInterruptContent comes back. Linears after the first just swap the
            // player's source.
            if (!isPresentingLinear) {
                eventEmitter.once("didInterruptContent", new EventListener() {

                    @Override
                    public void processEvent(Event event)
                    {
                        // The player stays attached until willResumeContent removes it. This check
                        // keeps it from being added twice if it is still attached.
                        if (videoAdPlayer.getParent() == null) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    Gravity.CENTER);
                            baseVideoView.addView(videoAdPlayer, layoutParams);
                        }
                        videoAdPlayer.setVideoPath(url);
                        videoAdPlayer.start();
                        // isPresentingLinear turns true only once content has been interrupted.
                        // Until then, play and seek events are not blocked for the linear.
                        isPresentingLinear = true;
                        eventEmitter.emit("adBreakStarted");
                    }
                });
                eventEmitter.emit("willInterruptContent");
            } else {
                videoAdPlayer.setVideoPath(url);
                videoAdPlayer.start();
            }
            // Set right after scheduling, so in the first-linear case the skip offset is already
            // in place when the once-listener starts playback.
            videoAdPlayer.setSkipOffset(linear.getSkipoffsetAsPosition());
        } else {
            nextLinear();
        }
    }

    // Containers are filled in the order they were added. The n-th image companion of an ad goes
    // into the n-th container.
    public void addCompanionContainer(ViewGroup viewGroup)
    {
        companionContainers.add(viewGroup);
    }

    @SuppressLint("NewApi")
    private void processCompanionAds(CompanionAds companionAds)
    {
        // companionIndex advances only when an image companion is placed. Non-image companions
        // therefore use no slot. With three image companions and two containers, the first two are
        // loaded and the third is logged.
        List<Companion> companions = companionAds.getCompanionList();
        int companionIndex = 0;
        for (Companion companion : companions) {
            StaticResource staticResource = companion.getStaticResource();
            if (staticResource != null) {
                if (staticResource.getCreativeType().startsWith("image/")) {
                    if (companionContainers.size() > companionIndex) {
                        URI uri = companion.getStaticResource().getTextAsUri();
                        ImageView imageView = new ImageView(baseVideoView.getContext());
                        // The empty image view is added before loading starts. The slot holds a
                        // blank view until the background LoadImageTask sets the image.
                        ViewGroup viewGroup = companionContainers.get(companionIndex++);
                        viewGroup.addView(imageView,
                                new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        try {
                            LoadImageTask task = new LoadImageTask(imageView, eventEmitter);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
                            } else {
                                task.execute(uri);
                            }

                            Log.d(TAG, String.format("Loading the companion ad with id '%s' into the slot with id '%s'.",
                                    companion.getId(), viewGroup.getId()));
                        } catch (Exception e) {
                            Log.e(TAG, String.format("Could not put the companion ad with id '%s' into the slot with id '%s'.",
                                    companion.getId(), viewGroup.getId()), e);
                        }
                    } else {
                        Log.w(TAG, "Not enough companion containers: companions = " + companions.size() +
                                ", containers = " + companionContainers.size());
                    }
                } else {
                    Log.w(TAG, "Unsupported static resource type: " + staticResource.getCreativeType());
                }
            }
            // A companion may carry several resource kinds. Only the image StaticResource is
            // rendered, and IFrame and HTML resources are just logged.
            if (companion.getIFrameResource() != null) {
                Log.w(TAG, "Companion IFrameResource not supported yet.");
            }
            if (companion.getHtmlResource() != null) {
                Log.w(TAG, "Companion HtmlResource not supported yet.");
            }
        }
    }

    private void processNonLinearAds(NonLinearAds nonLinearAds)
    {
        // The nonLinears are displayed or scheduled before the tracking listeners are set up. By
        // the time the quartile listeners read it, the running total already covers every
        // nonLinear in this element.
        List<NonLinear> nonLinears = nonLinearAds.getNonLinearList();
        for (NonLinear nonLinear : nonLinears) {
            processNonLinear(nonLinear);
        }
        List<Tracking> trackingEvents = nonLinearAds.getTrackingEvents();
        for (Tracking tracking : trackingEvents) {
            switch (tracking.getEventAsEnum()) {
                // creativeView and start are pinged immediately, because processNonLinear shows
                // the first image nonLinear without waiting.
                case CREATIVE_VIEW:
                    track(tracking.getText());
                    break;
                case START:
                    track(tracking.getText());
                    break;
                case FIRST_QUARTILE:
                    nonLinearFirstQuartile(tracking);
                    break;
                case MIDPOINT:
                    nonLinearMidpoint(tracking);
                    break;
                case THIRD_QUARTILE:
                    nonLinearThirdQuartile(tracking);
                    break;
                case COMPLETE:
                    nonLinearComplete(tracking);
                    break;
                case PROGRESS:
                    nonLinearProgress(tracking);
                    break;
                default:
                    Log.v(TAG, "Unsupported tracking type: " + tracking.getEventAsEnum());
                    break;
            }
        }
    }

    // The first image nonLinear is shown now. Each later one gets a cue point at the current
    // content position plus the durations before it. For durations 10000, 5000 and 8000 at
    // position 60000: shown now, total 10000; cue at 70000, total 15000; cue at 75000, total
    // 23000.
    private void processNonLinear(NonLinear nonLinear)
    {
        StaticResource staticResource = nonLinear.getStaticResource();
        if (staticResource != null) {
            if (staticResource.getCreativeType().startsWith("image/")) {
                try {
                    if (currentNonLinearMinSuggestedDurations == -1) {
                        displayNonLinear(nonLinear);
                        currentNonLinearMinSuggestedDurations = nonLinear.getMinSuggestedDurationAsPosition();
                    } else {
                        int playheadPosition = baseVideoView.getCurrentPosition() + currentNonLinearMinSuggestedDurations;
                        Map<String, Object> properties = new HashMap<String, Object>();
                        properties.put(NONLINEAR, nonLinear);
                        // The cue point carries the NonLinear under NONLINEAR. OnCuePointListener
                        // shows it in the overlay when the playhead reaches it.
                        CuePoint cuePoint = new CuePoint(playheadPosition, CUE_POINT_TYPE_AD, properties);
                        Map<String, Object> setCuePointEventProperties = new HashMap<String, Object>();
                        setCuePointEventProperties.put("cue_point", cuePoint);
                        eventEmitter.emit("setCuePoint", setCuePointEventProperties);

                        currentNonLinearMinSuggestedDurations += nonLinear.getMinSuggestedDurationAsPosition();
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.format("Could not put the nonLinear ad with id '%s' into the slot with id '%s'.",
                            nonLinear.getId(), overlayView.getId()), e);
                }
            } else {
                Log.w(TAG, "Unsupported static resource type: " + staticResource.getCreativeType());
            }
        }
        if (nonLinear.getIFrameResource() != null) {
            Log.w(TAG, "NonLinear IFrameResource not supported yet.");
        }
        if (nonLinear.getHtmlResource() != null) {
            Log.w(TAG, "NonLinear HtmlResource not supported yet.");
        }
    }

    // Unlike the linear quartiles, this compares the content playhead from progress events with a
    // quarter of the summed nonLinear durations, read when each event arrives. With a total of
    // 23000, the ping fires past 5750.
    private void nonLinearFirstQuartile(final Tracking tracking)
    {
        VMAPEventListener progressListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                int playhead = ((Integer) event.properties.get("playheadPosition"));
                if (playhead > (currentNonLinearMinSuggestedDurations * .25)) {
                    track(tracking.getText());
                    eventEmitter.off(eventType, token);
                }
            }

        };
        progressListener.eventType = "progress";
        progressListener.token = eventEmitter.on("progress", progressListener);

        vmapEventListeners.add(progressListener);
    }

    // Midpoint variant: fires past half of the summed durations, read when the event arrives. With
    // a total of 23000 that is 11500.
    private void nonLinearMidpoint(final Tracking tracking)
    {
        VMAPEventListener progressListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                int playhead = ((Integer) event.properties.get("playheadPosition"));
                if (playhead > (currentNonLinearMinSuggestedDurations * .5)) {
                    track(tracking.getText());
                    eventEmitter.off(eventType, token);
                }
            }

        };
        progressListener.eventType = "progress";
        progressListener.token = eventEmitter.on("progress", progressListener);

        vmapEventListeners.add(progressListener);
    }

    // Third-quartile variant: fires past three quarters of the summed durations. With a total of
    // 23000 that is 17250.
    private void nonLinearThirdQuartile(final Tracking tracking)
    {
        VMAPEventListener progressListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                int playhead = ((Integer) event.properties.get("playheadPosition"));
                if (playhead > (currentNonLinearMinSuggestedDurations * .75)) {
                    track(tracking.getText());
                    eventEmitter.off(eventType, token);
                }
            }

        };
        progressListener.eventType = "progress";
        progressListener.token = eventEmitter.on("progress", progressListener);

        vmapEventListeners.add(progressListener);
    }

    // Fires once the content playhead passes the full summed duration. Past 23000 in the example
    // above.
    private void nonLinearComplete(final Tracking tracking)
    {
        VMAPEventListener progressListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                int playhead = ((Integer) event.properties.get("playheadPosition"));
                if (playhead > currentNonLinearMinSuggestedDurations) {
                    track(tracking.getText());
                    eventEmitter.off(eventType, token);
                }
            }

        };
        progressListener.eventType = "progress";
        progressListener.token = eventEmitter.on("progress", progressListener);

        vmapEventListeners.add(progressListener);
    }

    // Fires when the content playhead passes the tracking element's own offset. The check uses
    // progress events, not adProgress.
    private void nonLinearProgress(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                int playhead = ((Integer) event.properties.get("playheadPosition"));
                if (playhead > tracking.getOffsetAsPosition()) {
                    track(tracking.getText());
                    eventEmitter.off(eventType, token);
                }
            }

        };
        cuePointListener.eventType = "progress";
        cuePointListener.token = eventEmitter.on("progress", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Listens for adPaused. The listener removes itself after one ping, so only the first pause of
    // the ad is tracked.
    private void pause(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                track(tracking.getText());
                eventEmitter.off(eventType, token);
            }

        };
        cuePointListener.eventType = "adPaused";
        cuePointListener.token = eventEmitter.on("adPaused", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Listens for adResumed. Like the pause listener, it tracks only the first resume.
    private void resume(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                track(tracking.getText());
                eventEmitter.off(eventType, token);
            }

        };
        cuePointListener.eventType = "adResumed";
        cuePointListener.token = eventEmitter.on("adResumed", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Listens for videoAdSkip. OnVideoAdSkipListener also hears that event and advances to the
    // next linear.
    private void skip(final Tracking tracking)
    {
        VMAPEventListener cuePointListener = new VMAPEventListener() {

            @Override
            public void processEvent(Event event)
            {
                track(tracking.getText());
                eventEmitter.off(eventType, token);
            }

        };
        cuePointListener.eventType = "videoAdSkip";
        cuePointListener.token = eventEmitter.on("videoAdSkip", cuePointListener);

        vmapEventListeners.add(cuePointListener);
    }

    // Parses the VMAP and emits one setCuePoint per ad break, with the break under AD_BREAK. The
    // cue points are only registered here; ads start when OnCuePointListener receives them. On
    // success, VMAP_INITIALIZED is emitted so the held play can go through.
    void processVMAP(String vmapResponse)
    {
        try {
            VMAP vmap = new VMAP(vmapResponse);
            vmap.parse();
            List<AdBreak> adBreaks = vmap.getAdBreakList();
            for (final AdBreak adBreak : adBreaks) {
                CuePoint cuePoint;
                Map<String, Object> setCuePointEventProperties = new HashMap<String, Object>();
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put(AD_BREAK, adBreak);

                Log.v(TAG, "timeoffset: " + adBreak.getTimeOffset());
                // "start" and "0%" become a BEFORE cue point, and "end" and "100%" become an AFTER
                // cue point. Any other time offset is converted to a playhead position.
                if (adBreak.getTimeOffset().equals("start") || adBreak.getTimeOffset().equals("0%")) {
                    cuePoint = new CuePoint(CuePoint.PositionType.BEFORE, CUE_POINT_TYPE_AD, properties);
                } else if (adBreak.getTimeOffset().equals("end") || adBreak.getTimeOffset().equals("100%")) {
                    cuePoint = new CuePoint(CuePoint.PositionType.AFTER, CUE_POINT_TYPE_AD, properties);
                } else {
                    Log.v(TAG, "timeoffset as position: " + adBreak.getTimeOffsetAsPosition());
                    cuePoint = new CuePoint(adBreak.getTimeOffsetAsPosition(), CUE_POINT_TYPE_AD, properties);
                }
                setCuePointEventProperties.put("cue_point", cuePoint);
                eventEmitter.emit("setCuePoint", setCuePointEventProperties);
            }
            // hasInitialized must be set before the emit. The play event replayed on
            // VMAP_INITIALIZED then passes OnPlayListener instead of being blocked again.
            hasInitialized = true;
            eventEmitter.emit(VMAP_INITIALIZED);
        } catch (XmlPullParserException e) {
            // A parse failure is reported as an error event carrying the parser's message and the
            // exception.
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("errorMessage", e.getLocalizedMessage());
            properties.put("error", e);
            eventEmitter.emit("error", properties);
        }
    }

    void processVAST(String vastResponse)
    {
        // Sentinel for "no nonLinear shown yet in this VAST response". The first image nonLinear
        // is shown at once; each later one is scheduled after the summed minimum durations of
        // those before it. processAdBreak resets it too, for inline VAST.
        currentNonLinearMinSuggestedDurations = -1;
        try {
            // A parse failure emits an error event, and no ads from this response are processed.
            VAST vast = new VAST(vastResponse);
            vast.parseDocument();
            List<Ad> ads = vast.getAdList();
            processAdList(ads);
        } catch (XmlPullParserException e) {
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("errorMessage", e.getLocalizedMessage());
            properties.put("error", e);
            eventEmitter.emit("error", properties);
        }
    }

    private void processAdList(List<Ad> ads)
    {
        // A null or empty ad list resumes content without emitting adBreakCompleted. Ads with a
        // null type are skipped without a log entry.
        if (ads != null && ads.size() > 0) {
            for (Ad ad : ads) {
                Ad.Type type = ad.getType();
                if (type != null) {
                    switch (type) {
                        case IN_LINE:
                            processInLine(ad);
                            break;
                        case WRAPPER:
                            processWrapper(ad);
                            break;
                        default:
                            Log.e(TAG, "Unsupported ad type: " + ad.getType());
                            break;
                    }
                }
            }
        } else {
            willResumeContent(false);
        }
    }

    // Variant used when a linear break actually ran, so that adBreakCompleted is emitted.
    private void willResumeContent()
    {
        willResumeContent(true);
    }

    // Tears down the break: the ad player is detached, the original event is passed back so the
    // player can carry on, and every tracking listener is unsubscribed. The flag decides whether
    // adBreakCompleted is emitted before willResumeContent.
    private void willResumeContent(boolean shouldAddBreakCompletedEvent)
    {
        Log.d(TAG, "willResumeContent: originalEvent = " + originalEvent);
        isPresentingLinear = false;
        baseVideoView.removeView(videoAdPlayer);
        Map<String, Object> properties = new HashMap<String, Object>();
        // While switching videos, no "original" is attached, so nothing from the old video is
        // resumed.
        if (!isSwitchingVideos) {
            // With no stored trigger and content not finished, a play event flagged skipCuePoints
            // is built instead. After completion with no trigger, "original" is put with a null
            // value.
            if (originalEvent == null && !videoHasCompleted) {
                // no original event available, so just emit play
                originalEvent = new Event("play");
                originalEvent.properties.put("skipCuePoints", true);
            }
            properties.put("original", originalEvent);
        }
        if (shouldAddBreakCompletedEvent) {
            eventEmitter.emit("adBreakCompleted");
        }
        eventEmitter.emit("willResumeContent", properties);
        for (VMAPEventListener vmapEventListener : vmapEventListeners) {
            eventEmitter.off(vmapEventListener.eventType, vmapEventListener.token);
        }
        // Cleared so the next break cannot reuse the event that triggered this one.
        originalEvent = null;
    }

    private void processWrapper(Ad ad)
    {
        // Only the wrapper's own creatives are processed. No further VAST is fetched here.
        processCreatives(ad.getWrapper().getCreatives());
    }

    private class OnCompletedListener implements EventListener {

        @Override
        public void processEvent(Event event)
        {
            Log.v(TAG, "OnCompletedListener");
            // Recorded so that willResumeContent, after a post-roll, does not build a play event
            // to restart content.
            videoHasCompleted = true;
        }
    }

    private class OnCuePointListener implements EventListener {

        @Override
        public void processEvent(Event cuePointEvent)
        {
            int startTime = cuePointEvent.getIntegerProperty("startTime");
            int endTime = cuePointEvent.getIntegerProperty("endTime");

            // Only forward ranges are handled. A cuePoint event whose startTime is after its
            // endTime is ignored entirely.
            if (startTime <= endTime) {

                // The cuePoint's original event is kept so willResumeContent can pass it back when
                // the break ends.
                originalEvent = (Event) cuePointEvent.properties.get("original");
                Log.v(TAG, "original event: " + originalEvent);

                List<CuePoint> cuePoints = (List<CuePoint>) cuePointEvent.properties
                        .get("cue_points");
                if (cuePoints != null) {
                    // A cue point can carry an ad break, a scheduled nonLinear, or both. Breaks
                    // are queued, while nonLinears are shown immediately.
                    for (CuePoint cuePoint : cuePoints) {
                        Map<String, Object> properties = cuePoint.getProperties();
                        AdBreak adBreak = (AdBreak) properties.get(AD_BREAK);
                        if (adBreak != null) {
                            currentAdBreaks.add(adBreak);
                        }
                        NonLinear nonLinear = (NonLinear) properties.get(NONLINEAR);
                        if (nonLinear != null) {
                            displayNonLinear(nonLinear);
                        }
                    }
                }

                if (!currentAdBreaks.isEmpty()) {
                    // Withholds the cuePoint event's default handling while the ads run. Only the
                    // first queued break starts here; nextLinear starts the rest.
                    cuePointEvent.preventDefault();
                    processAdBreak(currentAdBreaks.remove(0));
                }
            }
        }
    }

    private class OnWillChangeVideoListener implements EventListener {

        @SuppressLint("NewApi")
        @Default
        @Override
        public void processEvent(Event event)
        {
            // The isSwitchingVideos guard keeps a repeated willChangeVideo from stopping and
            // resuming twice. willResumeContent sees the flag and attaches no original event.
            if (isPresentingLinear && (isSwitchingVideos == false)) {
                isSwitchingVideos = true;
                videoAdPlayer.stopPlayback();
                willResumeContent();
            }
            // Reset after the resume, so the switching flag affects only that one
            // willResumeContent call. The new video starts with no VMAP processed and no
            // completion recorded.
            isPresentingLinear = false;
            isSwitchingVideos = false;
            hasInitialized = false;
            videoHasCompleted = false;

            Video nextVideo = (Video) event.properties.get("nextVideo");
            if (nextVideo != null) {
                // Videos marked FREE skip the VMAP download entirely, so play is no longer held
                // back.
                if ("FREE".equals(nextVideo.getProperties().get("economics"))) {
                    removeListener("play");
                    return;
                }
                // With a VMAP URL, a play listener is installed to hold playback until the
                // download has been processed. Without one, the listener is removed so play goes
                // through untouched.
                String vmapUrl = (String) nextVideo.getProperties().get(VMAP_URL);
                Log.v(TAG, "vmap url = " + vmapUrl);
                if (vmapUrl != null) {
                    addListener("play", new OnPlayListener());
                    VMAPDownloadTask vmapDownloadTask = new VMAPDownloadTask(VMAPComponent.this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        vmapDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vmapUrl);
                    } else {
                        vmapDownloadTask.execute(vmapUrl);
                    }
                } else {
                    removeListener("play");
                }
            }
        }
    }

    private class OnSeekToListener implements EventListener {

        @Override
        public void processEvent(Event event)
        {
            // Seeks are stopped and their default handling prevented while a linear ad is showing.
            // The content cannot be moved during the ad.
            if (isPresentingLinear) {
                event.stopPropagation();
                event.preventDefault();
            }
        }

    }

    private class OnPlayListener implements EventListener {

        @Override
        public void processEvent(final Event playEvent)
        {
            Log.v(TAG, "isPresentingLinear = " + isPresentingLinear + ", hasInitialized = " + hasInitialized);
            // Play is blocked while a linear is showing, or until the VMAP for this video has been
            // processed or its download has failed.
            if (isPresentingLinear || !hasInitialized) {
                playEvent.stopPropagation();
                playEvent.preventDefault();
            }
            // Each play blocked before initialization registers its own once-listener. That play
            // is replayed with its original type and properties when VMAP_INITIALIZED arrives.
            if (!hasInitialized) {
                // replay the blocked play event once the VMAP has been processed
                eventEmitter.once(VMAP_INITIALIZED, new EventListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void processEvent(Event event)
                    {
                        eventEmitter.emit(playEvent.getType(), playEvent.properties);
                    }
                });
            }
            // Playing again means the video is no longer finished. A later resume may then build
            // its own play event.
            videoHasCompleted = false;
        }
    }

    private class OnAdCompletedListener implements EventListener {

        @Override
        public void processEvent(Event event)
        {
            Log.v(TAG, "OnAdCompletedListener");
            // A finished ad, a playback error and a skip all advance the same way, through
            // nextLinear.
            nextLinear();
        }
    }

    private class OnVideoAdPlaybackErrorListener implements EventListener {

        @Override
        public void processEvent(Event event)
        {
            Log.v(TAG, "OnVideoAdPlaybackErrorListener");
            nextLinear();
        }
    }

    private class OnVideoAdSkipListener implements EventListener {

        @Override
        public void processEvent(Event event)
        {
            Log.v(TAG, "OnVideoAdSkipListener");
            nextLinear();
        }
    }

    // Order of work: the rest of the current break's linears, then the next queued ad break, then
    // a return to content, with adBreakCompleted only if a linear was showing. Companions and the
    // overlay are cleared whenever no further linear of this break remains.
    private void nextLinear()
    {
        if (!currentLinears.isEmpty()) {
            // presentAd calls back into nextLinear when a linear has no usable media file.
            // Unplayable linears are therefore used up in one pass until a playable one is found
            // or the queue is empty.
            processLinear(currentLinears.remove(0));
        } else if (!currentAdBreaks.isEmpty()) {
            clearOverlay();
            clearCompanions();
            processAdBreak(currentAdBreaks.remove(0));
        } else if (isPresentingLinear) {
            clearOverlay();
            clearCompanions();
            willResumeContent();
        } else {
            clearOverlay();
            clearCompanions();
            willResumeContent(false);
        }
    }

    @SuppressLint("NewApi")
    private void displayNonLinear(NonLinear nonLinear)
    {
        // The overlay is created with the size of the first nonLinear shown since it was last
        // cleared. Later nonLinears load into the same view and keep that size.
        if (overlayView == null) {
            overlayView = new ImageView(baseVideoView.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(nonLinear.getWidthAsInt(),
                    nonLinear.getHeightAsInt(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            baseVideoView.addView(overlayView, layoutParams);
        }
        // Every call starts a new background image load into the same overlay view. The view shows
        // the image of whichever load finishes last.
        LoadImageTask loadImageTask = new LoadImageTask(overlayView, eventEmitter);
        URI uri = nonLinear.getStaticResource().getTextAsUri();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        } else {
            loadImageTask.execute(uri);
        }

        Log.d(TAG, String.format("Loading the nonLinear ad with id '%s' into the slot with id '%s'.",
                nonLinear.getId(), overlayView.getId()));
    }

    // The activity and fragment lifecycle listeners forward to the same handlers. Ad playback
    // state is saved and restored the same way whichever host sends the events.
    private class OnActivityCreatedListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onCreate(event);
        }

    }

    private class OnActivityPausedListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onPause();
        }
    }

    private class OnActivityResumedListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onResume();
        }
    }

    private class OnActivitySaveInstanceStateListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onSaveInstanceState(event);
        }
    }

    private class OnActivityStartedListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onStart();
        }
    }

    private class OnActivityStoppedListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onStop();
        }
    }

    private class OnFragmentCreatedViewListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onCreate(event);
        }
    }

    private class OnFragmentPausedListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onPause();
        }
    }

    private class OnFragmentResumedListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onResume();
        }
    }

    private class OnFragmentStartedListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onStart();
        }
    }

    private class OnFragmentSaveInstanceStateListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onSaveInstanceState(event);
        }
    }

    private class OnFragmentStoppedListener implements EventListener {

        @Default
        @Override
        public void processEvent(Event event)
        {
            onStop();
        }
    }

    private void clearOverlay()
    {
        // overlayView is reset to null so the next displayNonLinear builds a fresh overlay sized
        // for that nonLinear.
        baseVideoView.removeView(overlayView);
        overlayView = null;
    }

    private void clearCompanions()
    {
        // Every child view of every registered container is removed, including views that were not
        // added by processCompanionAds.
        for (ViewGroup companion : companionContainers) {
            companion.removeAllViews();
        }
    }

    // Gives callers access to the player used for linear ads.
    public VideoAdPlayer getVideoAdPlayer()
    {
        return videoAdPlayer;
    }

    @SuppressLint("NewApi")
    private void track(String url)
    {
        // Pings the URL through a TrackerTask on the thread pool. The task gets the emitter, and
        // track itself neither waits for nor checks the result.
        Log.v(TAG, "track: " + url);
        TrackerTask tracker = new TrackerTask(eventEmitter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tracker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            tracker.execute(url);
        }
    }

    private void onCreate(Event event)
    {
        // Restores the ad position and playing state written by onSaveInstanceState. Bundle
        // getters return 0 and false when a key is missing.
        Bundle savedInstanceState = (Bundle) event.properties.get("instanceState");
        if (savedInstanceState != null) {
            adPlayheadPosition = savedInstanceState.getInt(AD_PLAYHEAD_POSITION);
            adWasPlaying = savedInstanceState.getBoolean(AD_WAS_PLAYING);
        }
    }

    private void onStart()
    {
        // Reloads the ad player and seeks back to the ad position recorded in onPause or restored
        // in onCreate.
        videoAdPlayer.setVideoPath();
        if (adPlayheadPosition != -1) {
            videoAdPlayer.seekTo(adPlayheadPosition);
        }
    }

    private void onPause()
    {
        // Records whether the ad was playing, pausing it if so, and stores its position. onResume,
        // onStart and onSaveInstanceState then use those values.
        if (videoAdPlayer.isPlaying()) {
            videoAdPlayer.pause();
            adWasPlaying = true;
        } else {
            adWasPlaying = false;
        }
        adPlayheadPosition = videoAdPlayer.getCurrentPosition();
    }

    private void onResume()
    {
        // Restarts the ad only if it was playing when the host paused.
        if (adWasPlaying) {
            videoAdPlayer.start();
        }
    }

    private void onSaveInstanceState(Event event)
    {
        // Writes the recorded ad position and playing state under the same keys onCreate reads.
        Bundle savedInstanceState = (Bundle) event.properties.get("instanceState");
        if (savedInstanceState != null) {
            savedInstanceState.putInt(AD_PLAYHEAD_POSITION, adPlayheadPosition);
            savedInstanceState.putBoolean(AD_WAS_PLAYING, adWasPlaying);
        }
    }

    private void onStop()
    {
        // Playback is stopped whenever the host stops. onStart reloads the player and seeks back
        // to the recorded position.
        videoAdPlayer.stopPlayback();
    }

    // Reports the failed VMAP download as an error and then marks the video initialized. Emitting
    // VMAP_INITIALIZED replays any held play, so content starts with no ad cue points set.
    void onDownloadError(Exception e)
    {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("errorMessage", "VMAP download failed.");
        properties.put("error", e);
        eventEmitter.emit("error", properties);
        hasInitialized = true;
        eventEmitter.emit(VMAP_INITIALIZED);
    }
}
