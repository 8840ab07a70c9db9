// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves: its log.
package com.smaato.sdk.core.log;

public interface Logger {
}
