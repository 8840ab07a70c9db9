// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: the request of the SDK's
// configuration.
package unnamed;

public class ConfigurationRequest {
}
