// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves: a value that carries nothing.
package com.smaato.sdk.core.util;

public enum Whatever {
    INSTANCE
}
