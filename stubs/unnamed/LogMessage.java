// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: its log lines.
package unnamed;

public final class LogMessage {

    private LogMessage() {
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return builder(start);
    }
}
