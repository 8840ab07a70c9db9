/*
 * TypeToken keeping the ArrayList<VideoLite> element type for Gson list deserialization.
 */
package elleria.section.events.library.api

import java.util.ArrayList

import elleria.section.videos.library.model.gson.VideoLite

import com.google.gson.reflect.TypeToken

class EventDetailVideosListType : TypeToken<ArrayList<VideoLite>>()
