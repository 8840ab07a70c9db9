/*
 * One-shot route callback that unregisters itself from the router it was given as soon as the
 * first route is added.
 */
package elleria.section.video_player.ui.cast;

import unnamed.MediaRouter;

public final class MediaRouteCallback extends MediaRouter.Callback {
	private final MediaRouter router;

	@Override
	public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
		this.router.removeCallback(this);
	}

	public MediaRouteCallback(MediaRouter router) {
		this.router = router;
	}
}
