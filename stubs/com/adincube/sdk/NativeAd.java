// Stand-in for the AdinCube ad SDK, which no registry serves: never delivers an ad.
// A native ad's texts and images (none loads).
package com.adincube.sdk;

public interface NativeAd {

    String getTitle();

    String getDescription();

    String getCallToAction();

    Float getRating();

    Image getIcon();

    Image getCover();

    interface Image {

        enum Type {
            ICON, COVER
        }

        String getUrl();

        Integer getWidth();

        Integer getHeight();
    }
}
