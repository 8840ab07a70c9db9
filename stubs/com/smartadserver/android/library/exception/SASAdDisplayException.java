// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves.
package com.smartadserver.android.library.exception;

public class SASAdDisplayException extends Exception {

    public SASAdDisplayException(String message) {
        super(message);
    }
}
