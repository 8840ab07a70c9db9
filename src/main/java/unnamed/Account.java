package unnamed;

import androidx.collection.ArrayMap;

/**
 * The user's account as the account API returns it.
 */
public class Account {

    public String id;

    public String email;

    public String token;

    public String firstName;

    public String lastName;

    /** Channel ids of the custom guide, comma separated. */
    public String guide;

    public ArrayMap<String, Setting<Object>> settings;
}
