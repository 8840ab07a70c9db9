// Stand-in for the Vungle SDK (com.vungle.warren), which no registry serves: how an ad plays.
package com.vungle.warren;

public class AdConfig {
}
