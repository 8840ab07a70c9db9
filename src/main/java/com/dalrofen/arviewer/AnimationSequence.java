/*
 * Plays a frame-by-frame animation built from drawable resources whose names come from a format
 * pattern and a frame index. Layout attributes give the pattern, the frame count, the total
 * duration in seconds and whether to start on its own. readAttributes, called by the constructors
 * that take attributes, works out each frame's length, creates an empty AnimationDrawable and
 * starts a FrameLoader. onFinishInflate shows that drawable, FrameLoader adds the frames once they
 * are loaded, and detaching stops and drops it. The one-argument constructor reads no attributes,
 * so frames stays null.
 */
package com.dalrofen.arviewer;

import fr.playsoft.elleria.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;


public final class AnimationSequence extends AppCompatImageView
{
    public String frameNamePattern;
    public int frameDurationMs, frameCount;
    public float duration;
    public boolean running, autoStart;
    public AnimationDrawable frames = null;

    /**
     * Frames are loaded off the UI thread and added on it. running is checked after loading, so a
     * start() issued earlier plays again once all frames are in.
     */
    public static class FrameLoader extends AsyncTask<AnimationSequence, Void, Boolean>
    {
        /**
         * Kept so onPostExecute, which runs on the UI thread, can reach the view it loads for.
         */
        private AnimationSequence animSequence;
        private final List<Drawable> loaded = new ArrayList<>();

        @Override
        public Boolean doInBackground(AnimationSequence... animationSequences)
        {
            animSequence = animationSequences[0];

            for (int i = 0; i < animSequence.frameCount; i++)
            {
                // The index is formatted into the pattern, e.g. a pattern of "frame_%d" gives
                // "frame_3" for i = 3.
                String name = String.format(animSequence.frameNamePattern, i);
                // The name is looked up as a drawable in the app's own package.
                int resID = animSequence.getResources().getIdentifier(name, "drawable", animSequence.getContext().getPackageName());

                loaded.add(animSequence.getResources().getDrawable(resID));
            }

            // The result is not used; onPostExecute reads only the loaded list.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // If the view was detached while loading, frames is null and the loaded frames are
            // discarded.
            if (animSequence.frames == null) { return; }

            for (Drawable frame : loaded) { animSequence.frames.addFrame(frame, animSequence.frameDurationMs); }

            if (animSequence.running) { animSequence.start(); }
        }
    }

    public AnimationSequence(Context context) { super(context); }

    public AnimationSequence(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AnimationSequence(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public final void readAttributes(@Nullable AttributeSet attrs)
    {
        if (isInEditMode()) { return; }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.arviewer_AnimationSequence, 0, 0);

        duration = a.getFloat(R.styleable.arviewer_AnimationSequence_arviewer_duration, 1f);
        frameNamePattern = a.getString(R.styleable.arviewer_AnimationSequence_arviewer_name);
        frameCount = a.getInteger(R.styleable.arviewer_AnimationSequence_arviewer_count, 0);
        autoStart = a.getBoolean(R.styleable.arviewer_AnimationSequence_arviewer_autostart, false);

        a.recycle();

        // The total duration is split evenly with integer division: 2 s over 40 frames gives 2000
        // / 40 = 50 ms; a count of 0 gives 0 rather than dividing by zero.
        frameDurationMs = frameCount > 0 ? (int) (duration * 1e3f) / frameCount : 0;

        frames = new AnimationDrawable();
        // Loading starts during construction, before inflation has finished.
        new FrameLoader().execute(this);
    }

    public void start()
    {
        running = true;
        frames.start();
    }

    public void stop()
    {
        running = false;
        frames.stop();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Guards the case where frames was never built or a previous detach already cleared it.
        if (frames == null) { return; }

        frames.stop();
        setImageDrawable(null);
        frames = null;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        if (isInEditMode()) { return; }

        // The drawable is attached here because readAttributes created it during construction.
        setImageDrawable(frames);

        if (autoStart) { start(); }
    }
}
