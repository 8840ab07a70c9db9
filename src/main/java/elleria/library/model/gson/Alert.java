package elleria.library.model.gson;

/**
 * An e-mail alert of the account: a program or a channel/time slot the user wants a mail about.
 */
public class Alert {

    public int id;

    public String type;

    public int programId;

    public String title;

    public String createdAt;
}
