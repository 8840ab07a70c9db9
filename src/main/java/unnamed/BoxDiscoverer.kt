package unnamed

import elleria.section.remote.library.model.BoxRemote

/**
 * The discoverers of the boxes of the local network (BoxDetector runs them) share BoxSyncHandler:
 * each one saves the box it finds through syncBox, under the name that its version of the code
 * gives that step.
 */
typealias BoxDiscoverer = BoxSyncHandler

fun BoxSyncHandler.notifyDiscovered(boxRemote: BoxRemote) = syncBox(boxRemote)

fun BoxSyncHandler.notifyFound(boxRemote: BoxRemote) = syncBox(boxRemote)

fun BoxSyncHandler.addResult(boxRemote: BoxRemote) = syncBox(boxRemote)

fun String.containsText(other: String, ignoreCase: Boolean): Boolean = contains(other, ignoreCase)
