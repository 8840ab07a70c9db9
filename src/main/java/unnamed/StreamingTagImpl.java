/*
 * Tracks one media stream's playback states and turns them into numbered tag events sent through
 * SdkSettings, allowing only states that may follow the last accepted one. A single Handler runs
 * three message loops: a one-second update tick, adaptive polling that resends the last state, and
 * a one-second window that holds back rapid non-immediate events. Lifecycle callbacks start and
 * stop polling, a one-second Timer probe in automatic mode, a connectivity receiver and a cast
 * listener, while the stopped, paused and disabled flags block later work. Offline sends fall back
 * to COMPACT mode, and a PLAY held back that way is re-sent when the network returns.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;
import java.util.Timer;

import unnamed.StreamingTagEvent.EventType;

public class StreamingTagImpl extends BaseStreamingTag implements AdController {
    private String mediaName;
    private int mediaId;
    private String url;
    private int streamIndex;
    private LoadMode playbackMode;
    private StreamingSettings settings;
    
    private Timer pollTimer;
    private PositionTimerTask positionTask;
    /**
     * Set by the first PAUSE in LIVE_TIME_SHIFTING mode, so only that pause is turned into a STOP;
     * nothing in this class clears it.
     */
    private boolean timeShiftStopSent;

    /**
     * Starts at 1; nextTagId hands out 1, 2, 3 and so on, and resetCounters sets it back to 1.
     */
    private int tagId = 1;
    private int currentPosition = 0;
    private int previousPosition = 0;

    /**
     * Last network state seen by the connectivity receiver; a change from false to true while PLAY
     * is the last state re-sends PLAY.
     */
    private boolean connected = true;
    /**
     * Set by onPause and cleared by onStart; while it is set, onStreamStateChanged will not start
     * polling.
     */
    private boolean paused = false;
    /**
     * True between startPolling and stopPolling, so repeated starts don't queue duplicate tick and
     * polling messages.
     */
    private boolean polling;
    /**
     * Mode used while online; notifyEventInternal switches a single call to COMPACT when the
     * network is down.
     */
    private SendingMode sendingMode = SendingMode.FULL;
    private TagProvider tagProvider;

    /**
     * Last accepted non-polling state; canSend checks each new state against it, and polling
     * resends it.
     */
    private PlaybackState lastStreamingEvent;
    /**
     * Event sent at the start of the current one-second throttle window, or null when no window is
     * open.
     */
    private StreamingTagEvent currentEvent;
    /**
     * Latest non-immediate event that arrived during the window; each new arrival replaces the
     * previous one.
     */
    private StreamingTagEvent throttledEvent;

    /**
     * Runs the tick (0), polling (1) and throttle flush (2) messages.
     */
    private Handler handler;
    private boolean casting = false;

    private PositionSource listener;
    private PositionSource2 positionSource;

    /**
     * Set by disable; it blocks notifications, lifecycle restarts and all handler messages.
     */
    private boolean disabled = false;
    /**
     * Set by onStop after its final event and cleared by onResume; notifyEventInternal does
     * nothing while it is set.
     */
    private boolean stopped = false;

    private CastContextHelper castContext;
    private CastStateListener castListener;

    private DisplayHelper displayManager;

    public StreamingTagImpl(String name, String mediaName, int mediaId, String url, int streamIndex, LoadMode playbackMode,
                            PositionSource2 positionSource, PositionSource listener,
                            StreamingSettings settings) {
        super(name);

        // Without a context the tag still runs, but it has no display helper, connectivity
        // receiver or cast detection.
        final Context context = SdkSettings.getContext();

        if (context != null) {
            displayManager = DisplayHelper.getInstance(context);
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            try {
                // If the cast context can't be obtained, castContext stays null and both cast
                // listener methods do nothing.
                castContext = CastContextHelper.getInstance(SdkSettings.getContext());
            } catch (IllegalStateException e) {
                Logger2.info("Could not get cast context, cast detection is unavailable");
            }

            castListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int state) {
                    // casting is true only while the reported state equals 4; any other value
                    // clears it.
                    if (state == 4) {
                        casting = true;
                        Logger2.log("Cast connected");
                    } else {
                        casting = false;
                        Logger2.log("Cast disconnected");
                    }
                }
            };

            registerCastListener();
        }

        // A missing name marks the tag invalid, so sendEvent and onEvent drop every event, but
        // construction still finishes.
        if (mediaName == null || mediaName.isEmpty()) {
            valid = false;
            Logger2.error("ERROR : mediaName cannot be null or empty in StreamingTagImpl constructor");
            Logger2.info("ERROR : mediaName cannot be null or empty in StreamingTagImpl constructor");
        }

        this.mediaName = mediaName;
        this.mediaId = mediaId;
        this.url = url;
        this.streamIndex = streamIndex;
        this.playbackMode = playbackMode;
        setPositionSource(positionSource);
        setListener(listener);
        this.settings = settings != null ? settings : new StreamingSettings();
        // A Handler built without a looper argument binds to the calling thread's looper, so the
        // constructor must run on a thread that has one.
        this.handler = new Handler(handlerCallback);

        // initProbe reads the playback mode stored above, so it has to come after the assignments.
        if (this.settings.isAutomatic())
            initProbe(this.playbackMode);
    }

    /**
     * Queues a polling message carrying the accumulated total in obj, due after frequency
     * milliseconds; the polling case reads that total back to pick the next interval.
     */
    private void schedulePolling(long totalTime, long frequency) {
        Logger2.debug(String.format(Locale.getDefault(), "SendPolling Total time %d in %d sec", totalTime / 1000, frequency / 1000));

        Message msg = Message.obtain(handler, 1, totalTime);
        handler.sendMessageDelayed(msg, frequency);
    }
    /**
     * Stamps the id just before sending, so ids follow send order, including held events flushed
     * later.
     */
    private void dispatchTag(StreamingTagEvent event) {
        event.setTagId(nextTagId());

        SdkSettings.send(event);
    }

    /**
     * Blocks only PLAY in COMPACT mode, but still records it as the last state so the connectivity
     * receiver can re-send it once the network is back.
     */
    private boolean isEventAllowed(PlaybackState event, EventType type, SendingMode sendingMode) {
        if (sendingMode == SendingMode.COMPACT) {
            if (event == PlaybackState.PLAY) {
                lastStreamingEvent = event;

                Logger2.debug(String.format(Locale.getDefault(), "Cannot send Event( %s ) EventType( %s ) in SendingMode( %s )", event, type, sendingMode));
                return false;
            }
        }

        return true;
    }

    /**
     * Opens a one-second throttle window: the event just sent becomes current, any held event is
     * dropped, and one flush message is queued in place of any earlier one.
     */
    private void setCurrentEvent(StreamingTagEvent event) {
        currentEvent = event;
        throttledEvent = null;

        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 1000); //1 sec delay
    }

    /**
     * Polling is refused in COMPACT mode and otherwise always passes. Other events need PLAY as
     * the very first state, and after that each one must be able to follow the last accepted
     * state; for example, STOP before any PLAY is refused.
     */
    private boolean canSend(PlaybackState event, EventType type, SendingMode sendingMode) {
        boolean allowed;

        if (type == EventType.POLLING && sendingMode == SendingMode.COMPACT) {
            Logger2.debug("Do not process POLLING requests in COMPACT mode");

            return false;
        }

        if (type != EventType.POLLING) {
            allowed = (lastStreamingEvent == null && event == PlaybackState.PLAY) || (lastStreamingEvent != null && lastStreamingEvent.canFollow(event));
        } else {
            allowed = true;
        }

        if (!allowed)
            Logger2.debug(String.format(Locale.getDefault(), "Cannot send Event( %s ) after Event( %s )", event, lastStreamingEvent));

        return allowed;
    }

    private void throttleEvent(StreamingTagEvent event) {
        throttledEvent = event;
    }

    /**
     * Starts the one-second update tick and, outside COMPACT mode, the first polling round ten
     * seconds later with a running total of ten seconds.
     */
    private void startPolling() {
        if (!polling) {
            polling = true;

            Logger2.debug("StartPolling");

            sendUpdateTick();

            if (getSendingMode() != SendingMode.COMPACT) {
                schedulePolling(10000, 10000); //default 10sec every 10sec
            }
        }
    }

    /**
     * Drops any queued tick and polling messages; a pending throttle flush (2) is left in place.
     */
    private void stopPolling() {
        if (polling) {
            Logger2.debug("StopPolling");
           
            handler.removeMessages(1);//polling 
            handler.removeMessages(0);
            
            polling = false;
        }
    }
    
    private void sendUpdateTick() {
        Message msg = Message.obtain(handler, 0);
        handler.sendMessageDelayed(msg, 1000); //update tick schedule
    }

    private boolean hasLastTag() {
        return currentEvent != null;
    }

    private void clearPending() {
        throttledEvent = null;
        currentEvent = null;

        handler.removeMessages(2);
    }

    /**
     * In LIVE_TIME_SHIFTING mode the first PAUSE is reported as STOP; later pauses, and every
     * state in other modes, pass through unchanged.
     */
    private PlaybackState resolveEvent(PlaybackState event, LoadMode playbackMode) {
        if (playbackMode == LoadMode.LIVE_TIME_SHIFTING) {
            if (event == PlaybackState.PAUSE && !timeShiftStopSent) {
                timeShiftStopSent = true;
                return PlaybackState.STOP;
            }
        }
        return event;
    }

    private void resetCounters() {
        tagId = 1;
        previousPosition = currentPosition = 0;
    }

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false once disabled also ends the self-rescheduling tick and polling
            // loops.
            if (disabled) {
                return false;
            }
            switch (msg.what) {
                case 0:// update tick
                    sendUpdateTick();
                    return true;
                case 1:// polling
                    //build polling event
                    if (lastStreamingEvent != null && notifyEvent(lastStreamingEvent, EventType.POLLING)) {
                        long total = (long) msg.obj;

                        // After the first ten-second round the intervals run 10, 20, 20 and then
                        // 60 seconds. A total of 10000 gives 10000 (total 20000), 20000 gives
                        // 20000 (40000), 40000 gives 20000 (60000), and 60000 gives 60000 with the
                        // total capped at 60000, so the interval stays at one minute.
                        long frequency = total < 20000 ? 10000 : (total > 40000 ? 60000 : 20000); //calculate the next polling time
                        total += frequency;

                        if (total > 60000)
                            total = 60000;

                        schedulePolling(total, frequency);
                    } else {
                        stopPolling();
                    }
                    return true;
                case 2:// flush throttled event
                    // The held event is sent only when its state differs from the one already sent
                    // in this window, and the window closes either way. throttledEvent is set only
                    // while currentEvent is non-null.
                    if (throttledEvent != null && throttledEvent.getState() != currentEvent.getState()) {
                        Logger2.debug(String.format(Locale.getDefault(),
                                "StreamingTagger( %d ) processing throttled Event( %s )",
                                getId(), throttledEvent.getState().name()));

                        dispatchTag(throttledEvent);
                    }

                    clearPending();
                    return true;
                default:
                    return false;
            }
        }
    };

    private void registerCastListener() {
        if (castContext != null) {
            // Posts to the main looper so the cast calls run on the main thread whichever thread
            // calls this; casting is seeded from the current state before the listener is added.
            Handler mHandler = new Handler(SdkSettings.getContext().getMainLooper());

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (castContext.getCastState() == 4) {
                        casting = true;
                    }

                    castContext.addListener(castListener);
                }
            });
        }
    }

    private void unregisterCastListener() {
        if (castContext != null) {
            Handler mHandler = new Handler(SdkSettings.getContext().getMainLooper());

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    castContext.removeListener(castListener);
                }
            });
        }
    }

    /**
     * When the network comes back after being down and PLAY is the last state, the last state is
     * cleared so canSend accepts PLAY as a fresh start, and PLAY is sent again.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (HttpUtil.isNetworkAvailable(context) && !connected &&
                    lastStreamingEvent == PlaybackState.PLAY) {
                Logger2.info("connectivity : " + HttpUtil.isNetworkAvailable(context) +
                        " isConnected : " + connected + " mLastStreamingEvent : " +
                        lastStreamingEvent);

                lastStreamingEvent = null;

                notifyEvent(PlaybackState.PLAY, EventType.EVENT);
            }

            connected = HttpUtil.isNetworkAvailable(context);
        }
    };

    private void advancePosition(int position) {
        previousPosition = currentPosition;
        currentPosition = position;
    }

    public void setListener(PositionSource listener) {
        this.listener = listener;
    }

    /**
     * No state or STOP stops polling; any other state starts it unless the tag is paused.
     */
    protected void onStreamStateChanged(PlaybackState event) {
        if (event == null || event == PlaybackState.STOP)
            stopPolling();

        if (event != null && event != PlaybackState.STOP && !paused) {
            startPolling();
        }
    }

    public void setPositionSource(PositionSource2 positionSource) {
        this.positionSource = positionSource;
    }

    /**
     * REPLAY probes by position and LIVE by state; other modes return before touching the timer.
     * Any earlier timer is cancelled first, then the task runs at once and every second after that
     * on the Timer's own thread.
     */
    void initProbe(LoadMode playbackMode) {
        if (LoadMode.REPLAY.equals(playbackMode)) {
            Logger2.error("Init probe with position callback");

            positionTask = new PositionCallbackTask(this);
        } else if (LoadMode.LIVE.equals(playbackMode)) {
            Logger2.error("Init probe with state callback");

            positionTask = new StateCallbackTask(this);
        } else {
            return;
        }

        stopListener();

        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(positionTask, 0, 1000);
    }

    public void stop() {
        sendEvent(PlaybackState.STOP);
    }

    /**
     * Uses position 0 when no position source is set.
     */
    protected boolean notifyEvent(PlaybackState event, EventType type) {
        int position = (positionSource != null ? positionSource.getPosition() : 0);

        return notifyEventInternal(event, type, position);
    }

    protected boolean notifyEventInternal(PlaybackState event, EventType type, int position) {
        boolean isSent = false;

        if (disabled || stopped) {
            return isSent;
        }

        Logger2.debug(String.format(Locale.getDefault(),
                "StreamingTagger( %d ) notify Event( %s ) EventType( %s ) SendingMode( %s )",
                getId(), event.name(), type.name(), getSendingMode()));

        // A missing auth result counts as allowed; only an explicit refusal stops the send.
        AuthResult auth = TagAuth.getAuth(getId(), getName());

        if (auth != null) {
            if (!auth.isAllowed()) {
                Logger2.debug("Cannot send request due to auth...");
                return isSent;
            }
        }

        boolean isConnected = HttpUtil.isNetworkAvailable(SdkSettings.getContext());

        // Offline calls are forced into COMPACT, which refuses polling and holds PLAY back.
        SendingMode sendingMode = isConnected ? getSendingMode() : SendingMode.COMPACT;

        PlaybackState resolvedEvent = resolveEvent(event, getPlaybackMode());

        // Once an event is accepted, the position and the last state advance and the call reports
        // success even if isEventAllowed keeps the event from being sent.
        if (canSend(resolvedEvent, type, sendingMode)) {
            advancePosition(position);

            if (isEventAllowed(resolvedEvent, type, sendingMode)) {
                StreamingTagEvent st = new StreamingTagEvent(this, resolvedEvent, type, isConnected, sendingMode);

                if (tagProvider != null) {
                    st.setTag(tagProvider.getTag());
                }

                // Polling goes straight out. Immediate states go out and close any throttle
                // window. The first non-immediate state opens a window, and later ones inside it
                // are held for the flush.
                if (type == EventType.POLLING) {
                    dispatchTag(st);
                } else if (resolvedEvent.isImmediate()) {
                    dispatchTag(st);

                    clearPending();
                } else if (!hasLastTag()) {
                    dispatchTag(st);

                    setCurrentEvent(st); //throttle
                } else {
                    Logger2.debug(String.format(Locale.getDefault(),
                            "StreamingTagger( %d ) throttle Event( %s ) EventType( %s ) SendingMode( %s )",
                            getId(), event.name(), type.name(), getSendingMode()));

                    throttleEvent(st);
                }
            }

            // Polling never changes the last state, so it can't affect which state may follow.
            if (type != EventType.POLLING) {
                if (resolvedEvent.resetsCounters()) {
                    resetCounters();
                }

                lastStreamingEvent = resolvedEvent;
            }

            isSent = true;
            
            // These checks use the caller's state, not the resolved one, so a PAUSE turned into
            // STOP neither unregisters the cast listener nor passes its position to the probe
            // here.
            if (event == PlaybackState.STOP && settings.isAutomatic()) {
                stopPolling();
                if (positionTask != null) {
                    positionTask.setPosition(position);
                }
            }

            if (event == PlaybackState.STOP) {
                unregisterCastListener();
            } else if (event == PlaybackState.PLAY) {
                registerCastListener();
            }
        }

        return isSent;
    }

    /**
     * True while any presentation display is attached or the casting flag is set.
     */
    public boolean isPresenting() {
        boolean presenting;
        boolean castPresenting = casting;

        if (displayManager != null) {
            presenting = displayManager.getDisplaysByCategory(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
        } else {
            presenting = false;
        }

        return presenting || castPresenting;
    }

    /**
     * Returns the current id and then advances it, so the first tag after a reset gets 1.
     */
    public int nextTagId() {
        return tagId++;
    }

    /**
     * Modes without a position report 0, whatever was recorded.
     */
    public int getCurrentPosition() {
        if (playbackMode.hasPosition())
            return currentPosition;

        return 0;
    }

    public int getPreviousPosition() {
        if (playbackMode.hasPosition())
            return previousPosition;

        return 0;
    }

    @Override
    public void onResume() {
        if (disabled)
            return;

        if (settings.isAutomatic())
            initProbe(playbackMode);
        // Clearing stopped lets notifications through again after onStop.
        stopped = false;

        registerCastListener();

        //start polling
        startPolling();
    }

    @Override
    public void onStart() {
        // Clearing paused first lets onStreamStateChanged restart polling when the last state is
        // neither null nor STOP.
        paused = false;

        Logger2.info("Register Receiver");

        if (settings != null) {
            if (settings.isAutomatic()) {
                if (!casting && !disabled && !stopped)
                    initProbe(playbackMode);
            }
        }

        onStreamStateChanged(lastStreamingEvent);

        // Registers again the connectivity receiver that onPause removes; an
        // IllegalArgumentException from the registration is ignored.
        try {
            final Context context = SdkSettings.getContext();

            if (context != null) {
                context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (IllegalArgumentException ex) {
        }

        registerCastListener();
    }

    @Override
    public void onStop() {
        if (disabled)
            return;

        if (positionTask != null) {
            positionTask.release();
            positionTask = null;
        }

        // REPLAY ends with a PAUSE and LIVE with a STOP; other modes send nothing here.
        if (playbackMode == LoadMode.REPLAY)
            notifyEvent(PlaybackState.PAUSE, EventType.EVENT);

        if (playbackMode == LoadMode.LIVE)
            stop();

        // Set only after the final PAUSE or STOP above, because notifyEventInternal returns early
        // once stopped is true.
        stopped = true;

        stopListener();

        unregisterCastListener();

        stopPolling();
    }

    @Override
    public void onPause() {
        paused = true;

        // While casting, tagging keeps running, so only paused is recorded.
        if (!casting) {
            Logger2.info("NOT CASTING, ON ACTIVITY PAUSE");
            stopListener();
            stopPolling();

            // Only automatic mode sends a pause or stop here.
            if (settings.isAutomatic()) {
                if (playbackMode == LoadMode.REPLAY)
                    notifyEvent(PlaybackState.PAUSE, EventType.EVENT);

                if (playbackMode == LoadMode.LIVE)
                    stop();
            }

            Logger2.info("Unregister Receiver");
            try {
                final Context context = SdkSettings.getContext();

                if (context != null) {
                    context.unregisterReceiver(connectivityReceiver);
                }
            } catch (IllegalArgumentException ex) {// receiver not registered
            }
            unregisterCastListener();
        }
    }

    @Override
    public void onEvent(PlaybackState event, int position) {
        // In automatic mode callers may only report STOP. Unlike sendEvent, the caller supplies
        // the position here instead of the position source.
        if (event != PlaybackState.STOP && settings.isAutomatic()) {
            Logger2.info("Automatic mode: only STOP accepted");
            return;
        }

        if (!valid)
            return;

        if (notifyEventInternal(event, EventType.EVENT, position))
            onStreamStateChanged(lastStreamingEvent);
    }

    void stopListener() {
        if (pollTimer != null) {
            Logger2.error("Stop listener");
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }

    /**
     * Same checks as onEvent, but the position comes from the position source; after a successful
     * send, polling starts or stops to match the new last state.
     */
    public void sendEvent(PlaybackState event) {
        if (event != PlaybackState.STOP && settings.isAutomatic()) {
            Logger2.info("Automatic mode: only STOP accepted");
            return;
        }

        if (!valid)
            return;

        if (notifyEvent(event, EventType.EVENT))
            onStreamStateChanged(lastStreamingEvent);
    }

    public String getStreamLink() {
        return url;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public AdController.PositionSource getListener() {
        return listener;
    }

    public PositionSource2 getPositionSource() {
        return positionSource;
    }

    public SendingMode getSendingMode() {
        return sendingMode;
    }

    @Override
    public String getStreamUrl() {
        return settings.getUrl();
    }

    public String getStreamTitle() {
        return settings.getTitle();
    }

    public String getStreamSubtitle() {
        return settings.getSubtitle();
    }

    public String getStreamImage() {
        return settings.getImage();
    }

    public String getStreamLogo() {
        return settings.getLogo();
    }

    public String getStreamBanner() {
        return settings.getBanner();
    }

    public String getStreamChannel() {
        return settings.getChannel();
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    public String getStreamCategory() {
        return settings.getCategory();
    }

    public LoadMode getPlaybackMode() {
        return playbackMode;
    }

    @Override
    public void disable() {
        if (positionTask != null) {
            positionTask.release();
        }

        // STOP is sent before disabled is set, because every later notification is refused once it
        // is.
        sendEvent(PlaybackState.STOP);

        disabled = true;

        setPositionSource(null);
        setListener(null);

        unregisterCastListener();

        stopListener();
    }
}
