/*
 * TypeToken keeping the ArrayList<Player> element type for ShowPlayers tab lists.
 */
package elleria.section.events.library.api

import java.util.ArrayList

import elleria.section.events.library.model.Player

import com.google.gson.reflect.TypeToken

class ShowPlayersListType : TypeToken<ArrayList<Player>>()
