// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// an error of a catalog look-up. Members that the app calls only.
package com.brightcove.player.edge;

public class CatalogError {

    public CatalogError(String message) {
    }
}
