// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
package com.taltator.addapptr;

public class BannerRequestError {

    private final String message;

    public BannerRequestError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
