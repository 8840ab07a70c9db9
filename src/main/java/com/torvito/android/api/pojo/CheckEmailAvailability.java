/*
 * Immutable value pairing an email string with a boolean availability flag; Moshi reads and writes
 * it through CheckEmailAvailabilityJsonAdapter under the keys "available" and "email".
 */
package com.torvito.android.api.pojo;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class CheckEmailAvailability {
    private final boolean available;
    private final String email;

    public CheckEmailAvailability(final boolean available, final String email) {
        this.available = available;
        this.email = email;
    }

    public final boolean getAvailable() {
        return available;
    }

    public final String getEmail() {
        return email;
    }
}
