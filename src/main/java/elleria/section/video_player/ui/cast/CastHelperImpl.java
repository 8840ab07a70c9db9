/*
 * Connects a video player to a Cast device. It places a route button in a container and tracks the
 * current Cast session through a listener that onResume registers and onPause removes. It loads a
 * media item onto the receiver and forwards play, pause, seek and stop to the remote media client.
 * A started or resumed session sets castSession and reports connected to the listener, while an
 * ended session or a failed resume reports disconnected. addCastButton has to run first because it
 * sets sessionManager, which onResume, onPause and stopCastAndPlayLocal depend on.
 */
package elleria.section.video_player.ui.cast;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.brightcove.player.view.BaseVideoView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.zzb;
import com.google.android.gms.internal.cast.zzd;

import unnamed.BaseCastHelper;
import unnamed.CastButtonUtils;
import unnamed.CastContext;
import unnamed.CastOverlayFragment;
import unnamed.CastSession;
import unnamed.DefaultConstructorMarker;
import unnamed.FragmentHelper;
import unnamed.FragmentTransaction;
import unnamed.GoogleApiAvailability;
import unnamed.Intrinsics;
import unnamed.IRemoteSessionManager;
import unnamed.IRemoteSessionManagerStub;
import unnamed.ListenerHolder;
import unnamed.Logger;
import unnamed.LoadRequest;
import unnamed.MediaLoadRequestData;
import unnamed.MediaMetadata;
import unnamed.MediaRouteButton;
import unnamed.MediaRouter;
import unnamed.PendingResult;
import unnamed.Preconditions;
import unnamed.RemoteMediaClient;
import unnamed.ResultCallback;
import unnamed.Result;
import unnamed.SeekCallback;
import unnamed.Session;
import unnamed.SessionManager;
import unnamed.SessionManagerListener;
import unnamed.StatusCodes;
import unnamed.StopRequest;
import unnamed.StringBuilderFactory;
import unnamed.VideoPlayerCastListener;
import unnamed.ViewUtils;

@Keep
public final class CastHelperImpl extends BaseCastHelper {

	public static final boolean DEBUG = true;
	public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

	private final void log(String message) {
	}

	/**
	 * Every place that invokes it casts it to VideoPlayerCastListener, so the listener assigned
	 * here must be of that type.
	 */
	public CastListener castListener;
	/**
	 * Replaced when a session starts or resumes, cleared when that same session ends, and cleared
	 * in onPause.
	 */
	public CastSession castSession;
	/**
	 * Assigned only after a successful load, so pause, play, seekTo and stop do nothing while it
	 * is null.
	 */
	public RemoteMediaClient remoteMediaClient;
	/**
	 * Set in addCastButton only when Google Play services reports success; while it is null the
	 * session listener is never registered and stopCastAndPlayLocal does nothing.
	 */
	public SessionManager sessionManager;

	/**
	 * Only the started, resumed, ended and resume-failed events change state or notify the
	 * listener; the other events just log.
	 */
	public final SessionManagerListener<Session> sessionManagerListener = new SessionManagerListener<Session>() {
		@Override
		public void onSessionEnded(Session session, int error) {
			if (session == null) {
				Intrinsics.throwParameterIsNullNPE("session");
				throw null;
			}
			// The session is cleared only if it is the one being held, so an end event for another
			// session leaves the current one in place.
			if (Intrinsics.areEqual(session, CastHelperImpl.this.castSession)) {
				CastHelperImpl.this.castSession = null;
			}
			CastListener listener = CastHelperImpl.this.castListener;
			if (listener != null) {
				((VideoPlayerCastListener) listener).onCastDisconnected();
			}
			CastHelperImpl.this.log("onSessionEnded");
		}

		@Override
		public void onSessionEnding(Session session) {
			if (session == null) {
				Intrinsics.throwParameterIsNullNPE("session");
				throw null;
			}
			CastHelperImpl.this.log("onSessionEnding");
		}

		@Override
		public void onSessionResumeFailed(Session session, int error) {
			if (session == null) {
				Intrinsics.throwParameterIsNullNPE("session");
				throw null;
			}
			CastListener listener = CastHelperImpl.this.castListener;
			if (listener != null) {
				((VideoPlayerCastListener) listener).onCastDisconnected();
			}
			CastHelperImpl.this.log("onSessionResumeFailed");
		}

		@Override
		public void onSessionResumed(Session session, boolean wasSuspended) {
			if (session == null) {
				Intrinsics.throwParameterIsNullNPE("session");
				throw null;
			}
			// A session that is not a CastSession is stored as null, so isCastConnected then
			// reports false.
			CastHelperImpl.this.castSession = session instanceof CastSession ? (CastSession) session : null;
			CastListener listener = CastHelperImpl.this.castListener;
			if (listener != null) {
				((VideoPlayerCastListener) listener).onCastConnected();
			}
			CastHelperImpl.this.log("onSessionResumed");
		}

		@Override
		public void onSessionResuming(Session session, String sessionId) {
			if (session == null) {
				Intrinsics.throwParameterIsNullNPE("session");
				throw null;
			}
			CastHelperImpl.this.log("onSessionResuming");
		}

		@Override
		public void onSessionStartFailed(Session session, int error) {
			if (session == null) {
				Intrinsics.throwParameterIsNullNPE("session");
				throw null;
			}
			CastHelperImpl.this.log("onSessionStartFailed");
		}

		@Override
		public void onSessionStarted(Session session, String sessionId) {
			if (session == null) {
				Intrinsics.throwParameterIsNullNPE("session");
				throw null;
			}
			CastHelperImpl.this.castSession = session instanceof CastSession ? (CastSession) session : null;
			CastListener listener = CastHelperImpl.this.castListener;
			if (listener != null) {
				((VideoPlayerCastListener) listener).onCastConnected();
			}
			CastHelperImpl.this.log("onSessionStarted");
		}

		@Override
		public void onSessionStarting(Session session) {
			if (session == null) {
				Intrinsics.throwParameterIsNullNPE("session");
				throw null;
			}
			CastHelperImpl.this.log("onSessionStarting");
		}

		@Override
		public void onSessionSuspended(Session session, int reason) {
			if (session == null) {
				Intrinsics.throwParameterIsNullNPE("session");
				throw null;
			}
			CastHelperImpl.this.log("onSessionSuspended");
		}
	};

	/**
	 * Static accessors that let code outside the class read remoteMediaClient and replace
	 * castListener.
	 */
	public static final RemoteMediaClient access$getRemoteMediaClient$p(CastHelperImpl impl) {
		return impl.remoteMediaClient;
	}

	public static final void access$setCastListener$p(CastHelperImpl impl, CastListener castListener) {
		impl.castListener = castListener;
	}

	@Override
	public void addCastButton(ViewGroup viewgroupContainer) {
		if (viewgroupContainer == null) {
			Intrinsics.throwParameterIsNullNPE("viewgroupContainer");
			throw null;
		} else {
			Context containerContext = viewgroupContainer.getContext();
			Intrinsics.checkExpressionValueIsNotNull(containerContext, "viewgroupContainer.context");
			Context appContext = containerContext.getApplicationContext();
			ViewUtils.prepareContainer(viewgroupContainer);
			// The button is created with the container's context, while the route and Cast wiring
			// below use the application context.
			MediaRouteButton button = new MediaRouteButton(viewgroupContainer.getContext());
			viewgroupContainer.addView(button);
			CastButtonUtils.attach(appContext, button);
			// A result of 0 means success; any other code skips the Cast setup below and leaves
			// sessionManager null.
			int isAvailable = GoogleApiAvailability.INSTANCE.isGooglePlayServicesAvailable(appContext);
			this.log(StringBuilderFactory.create("addCastButton init: Status= ").append(StatusCodes.getErrorString(isAvailable)).toString());
			if (isAvailable == 0) {
				CastContext castContext = CastContext.getSharedInstance(appContext);
				MediaRouter mediaRouter = MediaRouter.getInstance(appContext);
				// If no route matching the button's selector is available yet, a
				// MediaRouteCallback is registered, and it removes itself when the first route is
				// added.
				if (!mediaRouter.isRouteAvailable(button.getRouteSelector(), 1)) {
					mediaRouter.addCallback(button.getRouteSelector(), new MediaRouteCallback(mediaRouter), 4);
				}
				Intrinsics.checkExpressionValueIsNotNull(castContext, "castContext");
				sessionManager = castContext.getSessionManager();
			}
		}
	}

	@Override
	public boolean isCastConnected() {
		// A null session, or a null result from isConnected, counts as not connected.
		Session castSession = this.castSession;
		if (castSession != null) {
			Boolean connected;
			return (connected = castSession.isConnected()) != null ? connected : false;
		} else {
			return false;
		}
	}

	@Override
	public void loadVideoCast(String title, String mimeType, String url) {
		if (title == null) {
			Intrinsics.throwParameterIsNullNPE("title");
			throw null;
		} else if (mimeType == null) {
			Intrinsics.throwParameterIsNullNPE("mimeType");
			throw null;
		} else if (url == null) {
			Intrinsics.throwParameterIsNullNPE("url");
			throw null;
		} else {
			MediaMetadata mediaMetadata = new MediaMetadata(2);
			MediaMetadata.a("com.google.android.gms.cast.metadata.TITLE", 1);
			mediaMetadata.b.putString("com.google.android.gms.cast.metadata.TITLE", title);
			// The URL serves as the content ID, and the MIME type and title metadata are then
			// assigned to the info's fields.
			MediaInfo mediaInfo = new MediaInfo(url, -1, null, null, -1L, null, null, null, null, null, null, null, -1L);
			if (url == null) {
				throw new IllegalArgumentException("contentID cannot be null");
			}
			mediaInfo.a(1);
			mediaInfo.c = mimeType;
			mediaInfo.d = mediaMetadata;
			this.log("load");
			CastSession castSession = this.castSession;
			// Nothing is sent when there is no session or the session has no media client.
			if (castSession != null) {
				RemoteMediaClient client = castSession.getRemoteMediaClient();
				if (client != null) {
					Boolean.valueOf(true);
					Boolean autoplay = true;
					// The playback rate is fixed at 1.0, which lies inside the 0.5 to 2.0 range,
					// so this check never throws.
					if (Double.compare(1.0, 2.0) > 0 || Double.compare(1.0, 0.5) < 0) {
						throw new IllegalArgumentException("playbackRate must be between PLAYBACK_RATE_MIN and PLAYBACK_RATE_MAX");
					}
					MediaLoadRequestData mediaLoadRequestData =
							new MediaLoadRequestData(mediaInfo, null, autoplay, -1L, 1.0, null, null, null, null, null);
					// The enqueue below must run on the main thread, and this check throws on any
					// other thread.
					Preconditions.checkMainThread("Must be called from the main thread.");
					PendingResult pendingResult;
					// When the media session is not ready, a failed result with status code 17
					// stands in for the load, and the callback below receives that result instead.
					if (!client.isMediaSessionReady()) {
						pendingResult = RemoteMediaClient.createFailedResult(17, null);
					} else {
						LoadRequest loadRequest = new LoadRequest(client, mediaLoadRequestData);
						pendingResult = loadRequest;
						RemoteMediaClient.enqueue(loadRequest);
					}
					if (pendingResult != null) {
						pendingResult.setResultCallback(new ResultCallback() {
							@Override
							public void onResult(Result rawResult) {
								RemoteMediaClient.MediaChannelResult result = (RemoteMediaClient.MediaChannelResult) rawResult;
								if (result == null) {
									Intrinsics.throwParameterIsNullNPE("it");
									throw null;
								}
								// A status equal to Status.e switches the player to casting; any
								// other status is only logged.
								if (Intrinsics.areEqual(result.getStatus(), Status.e)) {
									CastHelperImpl.this.log("load success");

									CastHelperImpl impl = CastHelperImpl.this;
									CastSession session = impl.castSession;
									// remoteMediaClient is assigned here, so the playback controls
									// start working only after a successful load.
									impl.remoteMediaClient = session != null ? session.getRemoteMediaClient() : null;

									VideoPlayerCastListener listener = (VideoPlayerCastListener) CastHelperImpl.this.castListener;
									if (listener != null) {
										// The UI switch is skipped when the fragment has no
										// activity or its activity is finishing, so no transaction
										// is committed on a closing screen.
										Activity activity = listener.fragment.getActivity();
										if (activity != null) {
											Intrinsics.checkExpressionValueIsNotNull(activity, "it");
											if (!activity.isFinishing()) {
												// Local playback is paused and its overlay hidden
												// before the cast overlay fragment is added to the
												// player's child fragment manager.
												ViewUtils.hide(FragmentHelper.getOverlayView(listener.fragment));
												listener.fragment.baseVideoView.pause();

												CastOverlayFragment fragment = new CastOverlayFragment();
												Intrinsics.checkExpressionValueIsNotNull(fragment, "FragmentChromecastOvelay.newInstance()");
												// The overlay shares the player fragment's cast
												// helper, so its controls drive the same remote
												// client.
												fragment.castHelper = FragmentHelper.getCastHelper(listener.fragment);

												FragmentTransaction transaction = listener.fragment.getChildFragmentManager().beginTransaction();
												transaction.add(2131427687, fragment, null);
												transaction.setCustomAnimations(2130772007, 2130772008);
												transaction.b();
												BaseCastHelper castHelperOverlay = FragmentHelper.getCastHelper(listener.fragment);
												if (castHelperOverlay != null) {
													BaseVideoView baseVideoView = listener.fragment.baseVideoView;
													Intrinsics.checkExpressionValueIsNotNull(baseVideoView, "baseVideoView");
													// The receiver seeks to the local player's current
													// position, so casting continues where local
													// playback stopped.
													castHelperOverlay.seekTo(baseVideoView.getCurrentPosition());
												}
											}
										}
									}

									CastSession currentSession = CastHelperImpl.this.castSession;
									if (currentSession != null) {
										RemoteMediaClient client = currentSession.getRemoteMediaClient();
										if (client != null) {
											// A SeekCallback wrapping this result callback is
											// registered on the client with a 1000 ms period.
											client.addListener(new SeekCallback(this), 1000L);
										}
									}
								} else {
									StringBuilder builder = StringBuilderFactory.create("load fail: ");
									Status status = result.getStatus();
									Intrinsics.checkExpressionValueIsNotNull(status, "it.status");
									CastHelperImpl.this.log(builder.append(status.c).toString());
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Removes the session listener through the session manager's remote binder and drops the held
	 * session, so no session events arrive until onResume registers again.
	 */
	@Override
	public void onPause() {
		SessionManager sessionManager = this.sessionManager;
		if (sessionManager != null) {
			SessionManagerListener sessionManagerListener = this.sessionManagerListener;
			Preconditions.checkMainThread("Must be called from the main thread.");
			Preconditions.checkNotNull(Session.class);
			Preconditions.checkMainThread("Must be called from the main thread.");
			if (sessionManagerListener != null) {
				// Unregisters the listener through the remote session manager binder
				try {
					IRemoteSessionManager remoteManager = sessionManager.a_3;
					ListenerHolder holder = new ListenerHolder<>(sessionManagerListener, Session.class);
					zzb proxy = (IRemoteSessionManagerStub) remoteManager;
					Parcel parcel = proxy.zza();
					zzd.zza(parcel, holder);
					proxy.zzb(3, parcel);
				} catch (RemoteException e) {
					Logger logger = SessionManager.b;
					Object[] args = {"removeSessionManagerListener", IRemoteSessionManager.class.getSimpleName()};
					if (logger.b()) {
						logger.b("Unable to call %s on %s.", args);
					}
				}
			}
		}

		this.castSession = null;
		this.log("onPause");
	}

	@Override
	public void onResume() {
		SessionManager sessionManager = this.sessionManager;
		if (sessionManager != null) {
			// Picks up any session that started while the screen was paused, then registers the
			// listener again.
			this.castSession = sessionManager.getCurrentCastSession();
			SessionManagerListener sessionManagerListener = this.sessionManagerListener;
			Preconditions.checkMainThread("Must be called from the main thread.");
			sessionManager.addSessionManagerListener(sessionManagerListener, Session.class);
			Session castSession = this.castSession;
			Boolean connected;
			if (castSession != null) {
				connected = castSession.isConnected();
			} else {
				connected = null;
			}
			// A session that is already connected produces no start event, so connected is
			// reported to the listener directly here.
			if (connected != null ? connected : false) {
				CastListener listener = this.castListener;
				if (listener != null) {
					((VideoPlayerCastListener) listener).onCastConnected();
				}
			}
		}

		this.log("onResume");
	}

	@Override
	public void pause() {
		RemoteMediaClient client = this.remoteMediaClient;
		if (client != null) {
			client.pause();
		}
	}

	@Override
	public void play() {
		RemoteMediaClient client = this.remoteMediaClient;
		if (client != null) {
			client.play();
		}
	}

	@Override
	public void seekTo(long l) {
		RemoteMediaClient client = this.remoteMediaClient;
		if (client != null) {
			client.seek(l);
		}
	}

	@Override
	public void setCastListener(CastListener castListener) {
		this.castListener = castListener;
	}

	@Override
	public void stop() {
		RemoteMediaClient client = this.remoteMediaClient;
		if (client != null) {
			Preconditions.checkMainThread("Must be called from the main thread.");
			// The stop is enqueued only when the media session is ready; otherwise a failed result
			// is created and discarded, so the call has no effect.
			if (!client.isMediaSessionReady()) {
				RemoteMediaClient.createFailedResult(17, null);
			} else {
				RemoteMediaClient.enqueue(new StopRequest(client, null));
			}
		}
	}

	@Override
	public void stopCastAndPlayLocal() {
		SessionManager sessionManager = this.sessionManager;
		if (sessionManager != null) {
			// Passing true also stops casting on the receiver, and the resulting end event reaches
			// onSessionEnded, which reports disconnected to the listener.
			sessionManager.endCurrentSession(true);
		}
	}

	public static final class Companion {
		public Companion(DefaultConstructorMarker constructorMarker) {
		}
	}
}
