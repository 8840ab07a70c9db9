// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves.
package unnamed;

public interface ResultListener {
    void onResult(String result);
}
