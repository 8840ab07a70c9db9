/*
 * Connects ad views to an Open Measurement SDK. activateOmSdk activates the SDK on the main thread
 * and creates a partner. injectOmScript adds the OM script tag to HTML. createSession builds one
 * AdViewSessionImpl per view and keeps it in the sessions map. Session creation always runs on the
 * main thread, and a background caller blocks until it finishes. Native sessions also need the OM
 * JavaScript text, which getOmSdkScript downloads into a static field. Each session forwards
 * playback, impression and obstruction events to the SDK, mostly by posting to the main handler.
 * endSession removes the session from the map and finishes it.
 */
package com.smartadserver.android.library.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.smartadserver.android.coresdk.util.SCSFileUtil;
import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;
import com.smartadserver.android.library.components.remotelogger.SASRemoteLoggerManager;
import com.smartadserver.android.library.components.remotelogger.node.SASLogOpenMeasurementNode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AdEvents;
import unnamed.AdSession;
import unnamed.AdSessionContext;
import unnamed.AdSessionOwner;
import unnamed.ImpressionEvents;
import unnamed.OmPartner;
import unnamed.OmSdkHelper;
import unnamed.PlayerState;
import unnamed.VerificationScript;
import unnamed.VideoEvents;
import unnamed.VideoPosition;
import unnamed.VastProperties;

public class SASOpenMeasurementManagerImpl extends SASOpenMeasurementManager {

    /**
     * Downloaded OM script text, shared across instances. It stays null until a download succeeds
     * and is written under the instance lock in getOmSdkScript.
     */
    private static String omSdkScript;
    private static final String logTag = "SASOpenMeasurementManagerImpl";
    private SASRemoteLoggerManager remoteLogger = new SASRemoteLoggerManager();
    private OmPartner omPartner = null;
    /**
     * Set on the main thread by activateOmSdk. createSession returns null while it is false,
     * including before the posted activation has run.
     */
    private boolean omActive = false;
    /**
     * Maps each ad view to its live session. Every access synchronizes on the map, because both
     * the main thread and callers' threads touch it.
     */
    HashMap<View, AdViewSessionImpl> sessions = new HashMap<>();

    @Override
    public SASOpenMeasurementManager.AdViewSession getAdViewSession(View adView) {
        synchronized (sessions) {
            return sessions.get(adView);
        }
    }

    @Override
    public void activateOmSdk(final Context context) {
        // Activation is posted to the main handler, so this method returns at once and omActive
        // becomes true only later.
        SCSUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    omActive = OmSdkHelper.activate(OmSdkHelper.getVersion(), context);
                    if (omActive) {
                        // The partner is created only when activation succeeds. Otherwise it stays
                        // null, and createSession refuses to build sessions because omActive is
                        // false.
                        omPartner = OmPartner.create("Smartadserver", SASLibraryInfo.getSharedInstance().getVersion());
                    }
                } catch (IllegalArgumentException e) {
                    SCSLog.getSharedInstance().logDebug(logTag, "Can not activate Open Measurement SDK : " + e.getMessage());
                }
            }
        });
    }

    @Override
    public String injectOmScript(String htmlData) {
        // Does nothing when the script URL already appears in the HTML. Otherwise every "</head>"
        // is replaced by the script tag followed by "</head>", so HTML without a closing head tag
        // comes back unchanged.
        if (!htmlData.contains("https://ns.sascdn.com/js/omsdk/1.3.1/omsdk-v1.js")) {
            StringBuilder sb = new StringBuilder();
            sb.append("<script src=\"https://ns.sascdn.com/js/omsdk/1.3.1/omsdk-v1.js\"></script>");
            sb.append("</head>");
            htmlData = htmlData.replace("</head>", sb.toString());
        }
        return htmlData;
    }

    @Override
    public SASOpenMeasurementManager.AdViewSession createSession(final View adView, final List<HashMap<String, String>> verificationMapList) {
        if (!omActive) {
            return null;
        }
        // Called only to start the script download, so the text may already be cached when a
        // native session asks for it. On the main thread the download runs in a new thread;
        // elsewhere it runs inline.
        getOmSdkScript();

        // An existing session for the view is returned as is; only a missing one triggers
        // creation.
        if (getAdViewSession(adView) == null) {
            Runnable runnableAddSession = new Runnable() {
                @Override
                public void run() {
                    // A random verification entry is used for remote logging
                    HashMap<String, String> verificationMap = null;
                    if (verificationMapList != null && verificationMapList.size() > 0) {
                        // Yields an index from 0 to size-1. For example, with 3 entries a random
                        // value of 0.7 gives 2.1, which truncates to 2.
                        verificationMap = verificationMapList.get((int) (Math.random() * ((double) verificationMapList.size())));
                    }
                    try {
                        // If the SDK throws IllegalArgumentException here, the view is not added
                        // and the final lookup returns null.
                        AdViewSessionImpl adViewSessionImpl = new AdViewSessionImpl(omPartner, adView, verificationMapList);
                        synchronized (sessions) {
                            sessions.put(adView, adViewSessionImpl);
                        }
                        SCSLog.getSharedInstance().logDebug(logTag, "Start session for Open Measurement SDK");
                        if (verificationMap != null) {
                            remoteLogger.logOpenMeasurementSession(verificationMap.get("vendor"), verificationMap.get("javascriptResourceUrl"), SASLogOpenMeasurementNode.ImplementationType.NATIVE);
                        }
                    } catch (IllegalArgumentException e) {
                        SCSLog.getSharedInstance().logDebug(logTag, "Can start session for Open Measurement SDK : " + e.getMessage());
                        // The error log names the view kind, WEBVIEW for web views and NATIVE
                        // otherwise. A successful start is always logged as NATIVE.
                        SASLogOpenMeasurementNode.ImplementationType implementationType = adView instanceof WebView ?
                                SASLogOpenMeasurementNode.ImplementationType.WEBVIEW : SASLogOpenMeasurementNode.ImplementationType.NATIVE;

                        if (verificationMap != null) {
                            remoteLogger.logOpenMeasurementError(e, verificationMap.get("vendor"), verificationMap.get("javascriptResourceUrl"), implementationType);
                        } else {
                            remoteLogger.logOpenMeasurementError(e, null, null, implementationType);
                        }
                    }
                    // Wakes the background caller waiting on this same runnable. On the main
                    // thread no one is waiting.
                    synchronized (this) {
                        notify();
                    }
                }
            };
            // The session is created on the main thread; other threads wait until it is done
            if (isMainThread()) {
                runnableAddSession.run();
            } else {
                // Posting while holding the runnable's lock keeps the main thread's notify, which
                // needs the same lock, from running before wait releases it. This ensures the
                // wake-up reaches the waiting thread.
                synchronized (runnableAddSession) {
                    SCSUtil.getMainHandler().post(runnableAddSession);
                    try {
                        runnableAddSession.wait();
                    } catch (InterruptedException e) {
                        // After an interrupt the method goes on to the lookup. The lookup may
                        // return null if the main thread has not yet stored the session.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null when activation, creation or the wait did not produce a session for the view.
        return getAdViewSession(adView);
    }

    /**
     * Synchronized on the instance, the same lock the download runnable takes before storing the
     * script. On the main thread it starts a background download and returns the current value,
     * possibly null. On any other thread it downloads inline and returns the result.
     */
    private synchronized String getOmSdkScript() {
        if (omSdkScript == null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL("https://ns.sascdn.com/js/omsdk/1.3.1/omsdk-v1.js");
                        synchronized (SASOpenMeasurementManagerImpl.this) {
                            omSdkScript = SCSFileUtil.readContent(url);
                        }
                    } catch (MalformedURLException e) {
                    }
                }
            };
            if (isMainThread()) {
                new Thread(runnable).start();
            } else {
                runnable.run();
            }
        }
        return omSdkScript;
    }

    private boolean isMainThread() {
        // A thread without a looper gets null here, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Holds one OM session for one view, set up fully in the constructor. Web views get an HTML
     * context and no videoEvents; only other views get video events.
     */
    private class AdViewSessionImpl implements SASOpenMeasurementManager.AdViewSession {
        AdEvents adEvents;
        AdSession adSession;
        AdSessionContext sessionContext;
        View view;
        VideoEvents videoEvents;
        List<VerificationScript> verificationScripts;

        public AdViewSessionImpl(OmPartner partner, View adView, List<HashMap<String, String>> verificationMapList) {
            this.view = adView;
            this.verificationScripts = new ArrayList();
            // Each map becomes a VerificationScript. Any entry whose URL or fields throw is
            // skipped by the catch, so the list can be shorter than the input.
            if (verificationMapList != null && verificationMapList.size() > 0) {
                for (HashMap<String, String> verificationMap : verificationMapList) {
                    try {
                        String params = verificationMap.get("verificationParameters");
                        String vendor = verificationMap.get("vendor");
                        URL verificationScriptUrl = new URL(verificationMap.get("javascriptResourceUrl"));
                        // An empty vendor gives a URL-only script. Otherwise, non-empty parameters
                        // give a script with vendor and parameters, and empty parameters a
                        // vendor-only script.
                        VerificationScript verificationScript = vendor != null && vendor.length() == 0 ? VerificationScript.fromUrl(verificationScriptUrl) : params.length() > 0 ? VerificationScript.withParameters(vendor, verificationScriptUrl, params) : VerificationScript.withVendor(vendor, verificationScriptUrl);
                        this.verificationScripts.add(verificationScript);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (adView instanceof WebView) {
                // The HTML context receives only the partner and the web view; the verification
                // scripts collected above are not used on this path.
                this.sessionContext = AdSessionContext.createHtmlContext(partner, (WebView) adView, "");
                this.adEvents = AdEvents.create(AdSessionOwner.NATIVE, null, false);
                this.adSession = AdSession.create(this.adEvents, this.sessionContext);
            } else {
                // The native context takes the script text, which getOmSdkScript may still return
                // as null if the download has not finished.
                this.sessionContext = AdSessionContext.createNativeContext(partner, SASOpenMeasurementManagerImpl.this.getOmSdkScript(), this.verificationScripts, "");
                this.adEvents = AdEvents.create(AdSessionOwner.NATIVE, AdSessionOwner.NATIVE, false);
                this.adSession = AdSession.create(this.adEvents, this.sessionContext);
                this.videoEvents = VideoEvents.create(this.adSession);
            }
            // The view is registered and the session started during construction, on the main
            // thread when createSession builds it.
            this.adSession.registerAdView(adView);
            this.adSession.start();
        }

        @Override
        public void onVideoAdLoaded(final float skipOffset, final boolean autoPlay) {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reports a standalone video position with the given skip offset and
                        // autoplay flag.
                        VastProperties vastProperties = VastProperties.create(skipOffset, autoPlay, VideoPosition.STANDALONE);
                        videoEvents.videoLoaded(vastProperties);
                        SCSLog.getSharedInstance().logDebug(logTag, "trigger onVideoAdLoaded for Open Measurement SDK");
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        SCSLog.getSharedInstance().logDebug(logTag, "Can not notify Open Measurement SDK of impression: " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onVideoStarted() {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoEvents.videoStarted();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onImpression() {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new ImpressionEvents object is created on each call from the current
                        // adSession.
                        ImpressionEvents.create(adSession).reportImpression();
                        SCSLog.getSharedInstance().logDebug(logTag, "trigger impression for Open Measurement SDK");
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        SCSLog.getSharedInstance().logDebug(logTag, "Can not notify Open Measurement SDK of impression: " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onVideoBuffering() {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoEvents.videoBuffering();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoPaused() {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoEvents.videoPaused();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoComplete() {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoEvents.videoCompleted();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void setVolume(final float volume) {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoEvents.volumeChanged(volume);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            // Does nothing for web-view sessions, which have no videoEvents.
            if (videoEvents != null) {
                SCSUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            videoEvents.playerStateChanged(fullscreen ? PlayerState.FULLSCREEN : PlayerState.NORMAL);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onVideoProgress(final float time, final float duration) {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoEvents.videoProgress(time, duration);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoSkipped() {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoEvents.videoSkipped();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void endSession() {
            // The session leaves the map at once, so createSession treats the view as free even
            // before the SDK session finishes on the main thread.
            synchronized (sessions) {
                sessions.remove(this.view);
            }
            if (this.adSession != null) {
                SCSUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted after any earlier event posts, so those run first. The reference
                        // is then cleared.
                        adSession.finish();
                        adSession = null;
                    }
                });
            }
            try {
                // The caller then sleeps 100 ms. When this is called on the main thread, the
                // posted finish still runs only after the method returns.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void addFriendlyObstruction(View view) {
            try {
                // Unlike the event methods, this runs on the caller's thread rather than through
                // the main handler.
                this.adSession.addFriendlyObstruction(view);
            } catch (IllegalArgumentException | IllegalStateException e) {
                SCSLog.getSharedInstance().logDebug(logTag, "Can not add Open Measurement SDK friendly obstruction: " + e.getMessage());
            }
        }

        @Override
        public void pauseVideo() {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoEvents.pauseVideo();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void resumeVideo() {
            SCSUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoEvents.resumeVideo();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
