package unnamed

import com.google.gson.JsonElement

/** The live HTML of a broadcast, as the sport API sends it: an object whose "body" is the HTML. */
typealias LiveHtml = JsonElement
