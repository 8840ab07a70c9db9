// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves: a native ad's video.
package com.smartadserver.android.library.model;

public class SASNativeVideoAdElement {
}
