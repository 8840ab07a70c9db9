/*
 * Supplies the Cast framework with its configuration. The receiver application ID is read from a
 * string resource, and notification options are assembled from the default action list and a set
 * of named resource IDs. These are wrapped in media options that name the framework's
 * MediaIntentReceiver, and CastOptions are returned built from them. No additional session
 * providers are offered.
 */
package elleria.section.video_player.library.cast;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import unnamed.CastMediaOptions;
import unnamed.CastOptions;
import unnamed.Intrinsics;
import unnamed.LaunchOptions;
import unnamed.NotificationOptions;
import unnamed.OptionsProvider;
import unnamed.SessionProvider;

/**
 * {@link OptionsProvider} for Cast that specifies the {@link CastOptions} for the Cast receiver we are
 * targeting.
 */
public final class CastOptionsProvider implements OptionsProvider {

	@Override
	public CastOptions getCastOptions(Context context) {
		// Rejects a null context by raising a NullPointerException through Intrinsics that names
		// the parameter.
		if (context == null) {
			Intrinsics.throwParameterIsNullNPE("context");
			throw null;
		}

		// The namespace list stays empty, so no custom message namespaces are declared for the
		// receiver.
		ArrayList<String> supportedNamespaces = new ArrayList<>();
		LaunchOptions launchOptions = new LaunchOptions();
		// The receiver app ID comes from a string resource, so changing the targeted receiver
		// means editing that resource rather than this method.
		String receiverAppID = context.getString(2131951895);

		// Default notification actions and resources
		List<String> notificationActions = NotificationOptions.G;
		// These indices select which of the notification actions are shown in the compact
		// notification view.
		int[] compatActionIndices = NotificationOptions.H;
		int smallIconDrawableResId = ((NotificationOptions.a) null).a("smallIconDrawableResId");
		int stopLiveStreamDrawableResId = ((NotificationOptions.a) null).a("stopLiveStreamDrawableResId");
		int pauseDrawableResId = ((NotificationOptions.a) null).a("pauseDrawableResId");
		int playDrawableResId = ((NotificationOptions.a) null).a("playDrawableResId");
		int skipNextDrawableResId = ((NotificationOptions.a) null).a("skipNextDrawableResId");
		int skipPrevDrawableResId = ((NotificationOptions.a) null).a("skipPrevDrawableResId");
		int forwardDrawableResId = ((NotificationOptions.a) null).a("forwardDrawableResId");
		int forward10DrawableResId = ((NotificationOptions.a) null).a("forward10DrawableResId");
		int forward30DrawableResId = ((NotificationOptions.a) null).a("forward30DrawableResId");
		int rewindDrawableResId = ((NotificationOptions.a) null).a("rewindDrawableResId");
		int rewind10DrawableResId = ((NotificationOptions.a) null).a("rewind10DrawableResId");
		int rewind30DrawableResId = ((NotificationOptions.a) null).a("rewind30DrawableResId");
		int disconnectDrawableResId = ((NotificationOptions.a) null).a("disconnectDrawableResId");
		// Every argument is positional, so reordering them would shift each drawable and string
		// resource into another slot.
		NotificationOptions notificationOptions = new NotificationOptions(notificationActions, compatActionIndices, 10000L, null,
				smallIconDrawableResId, stopLiveStreamDrawableResId, pauseDrawableResId, playDrawableResId,
				skipNextDrawableResId, skipPrevDrawableResId, forwardDrawableResId, forward10DrawableResId,
				forward30DrawableResId, rewindDrawableResId, rewind10DrawableResId, rewind30DrawableResId,
				disconnectDrawableResId,
				((NotificationOptions.a) null).a("notificationImageSizeDimenResId"), ((NotificationOptions.a) null).a("castingToDeviceStringResId"),
				((NotificationOptions.a) null).a("stopLiveStreamStringResId"), ((NotificationOptions.a) null).a("pauseStringResId"),
				((NotificationOptions.a) null).a("playStringResId"), ((NotificationOptions.a) null).a("skipNextStringResId"),
				((NotificationOptions.a) null).a("skipPrevStringResId"), ((NotificationOptions.a) null).a("forwardStringResId"),
				((NotificationOptions.a) null).a("forward10StringResId"), ((NotificationOptions.a) null).a("forward30StringResId"),
				((NotificationOptions.a) null).a("rewindStringResId"), ((NotificationOptions.a) null).a("rewind10StringResId"),
				((NotificationOptions.a) null).a("rewind30StringResId"), ((NotificationOptions.a) null).a("disconnectStringResId"), null);

		// The intent receiver is named by its fully qualified class name as a string, and the
		// notification options built above are attached here.
		CastMediaOptions mediaOptions = new CastMediaOptions("com.google.android.gms.cast.framework.media.MediaIntentReceiver",
				null, null, notificationOptions, false);

		CastOptions build = new CastOptions(receiverAppID, supportedNamespaces, false, launchOptions, true, mediaOptions,
				true, 0.05000000074505806, false);
		// Asserts that the built options are non-null; the string only labels the expression in
		// the failure message.
		Intrinsics.checkExpressionValueIsNotNull(build, "CastOptions.Builder()\n\t\t\u2026cast_app_id))\n\t\t\t.build()");

		return build;
	}

	@Override
	public List<SessionProvider> getAdditionalSessionProviders(Context context) {
		// Returning null registers no extra session providers beyond the default Cast one.
		return null;
	}

}
