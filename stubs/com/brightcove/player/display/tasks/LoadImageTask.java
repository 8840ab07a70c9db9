// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// loads an ad image into a view. This one loads nothing.
package com.brightcove.player.display.tasks;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.brightcove.player.event.EventEmitter;

import java.net.URI;

public class LoadImageTask extends AsyncTask<URI, Void, Void> {


    public LoadImageTask(ImageView imageView, EventEmitter eventEmitter) {
    }

    @Override
    protected Void doInBackground(URI... uris) {
        return null;
    }
}
