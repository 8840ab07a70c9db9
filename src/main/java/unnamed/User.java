package unnamed;

import android.text.TextUtils;

/**
 * The signed-in user of the app's account API, as stored on the device (AccountManager): the
 * account id, the tokens that authorize the account calls, and the password of an email login.
 * A user without an access token is logged out.
 */
public class User {

    public String id;

    public String email;

    public String password;

    public String accessToken;

    public String refreshToken;

    public User() {
    }

    public User(String id, String email, String accessToken, String refreshToken) {
        this.id = id;
        this.email = email;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getId() {
        return id;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(accessToken);
    }
}
