package unnamed;

import java.util.HashMap;

/**
 * Answer of channels/convert: each channel id sent maps to its id in the other catalogue.
 */
public class ChannelIdMap extends HashMap<String, String> {
}
