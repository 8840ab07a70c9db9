// Stand-in for Google Nearby Messages (com.google.android.gms:play-services-nearby, which no registry serves):
// the options of the messages API (its permissions).
package com.google.android.gms.nearby.messages;

import com.google.android.gms.common.api.Api;

public final class MessagesOptions implements Api.ApiOptions.HasOptions {

    private final int permissions;

    private MessagesOptions(int permissions) {
        this.permissions = permissions;
    }

    public static final class Builder {
        private int permissions;

        public Builder setPermissions(int permissions) {
            this.permissions = permissions;
            return this;
        }

        public MessagesOptions build() {
            return new MessagesOptions(permissions);
        }
    }
}
