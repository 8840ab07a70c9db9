// Stand-in for the AdinCube ad SDK, which no registry serves: never delivers an ad.
package com.adincube.sdk;

public interface AdinCubeBannerEventListener {
}
