// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the player's view. This one plays nothing: it holds the event bus and the views added to it.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;

public class BaseVideoView extends FrameLayout {

    protected EventEmitter eventEmitter = new EventEmitterImpl();
    private int currentPosition;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void setEventEmitter(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void seekTo(int position) {
        currentPosition = position;
    }

    /** The length of the video in milliseconds: 0, as this stand-in plays nothing. */
    public int getDuration() {
        return 0;
    }
}
