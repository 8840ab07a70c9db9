/*
 * Shows a modal with an authorize button that forwards each click to an optional
 * OnAuthorizeListener. The button is found in onFinishInflate, so the layout must contain that id.
 * The listener can be set whenever convenient and is cleared on detach, after which clicks are
 * ignored.
 */
package com.dalrofen.arviewer;

import fr.playsoft.elleria.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


public final class CameraNotAuthorizedModal extends Modal
{
    public interface OnAuthorizeListener { void onAuthorize(); }

    ////////////////////////////////////////////////////////////////////////////
    public Button authorizeButton = null;
    /**
     * Optional: the click handler checks it for null, so clicks before setListener or after detach
     * do nothing.
     */
    public OnAuthorizeListener listener = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    public CameraNotAuthorizedModal(@NonNull Context context)
    {
        super(context);
    }

    ////////////////////////////////////////////////////////////////////////////
    public CameraNotAuthorizedModal(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    ////////////////////////////////////////////////////////////////////////////
    public CameraNotAuthorizedModal(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    ////////////////////////////////////////////////////////////////////////////
    public CameraNotAuthorizedModal setListener(OnAuthorizeListener listener)
    {
        this.listener = listener;
        // Returning the modal allows chaining directly after the view is looked up.
        return this;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        authorizeButton.setOnLongClickListener(null);

        // The click lambda stays attached but sees null here and skips onAuthorize.
        listener = null;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        // Children are only available once inflation finishes; until then authorizeButton is null,
        // and onDetachedFromWindow dereferences it.
        authorizeButton = findViewById(R.id.activity_viewer_CameraNotAuthorizedModal_AuthorizeButton);
        authorizeButton.setOnClickListener((View view) -> { if (listener != null) listener.onAuthorize(); });
    }

    ////////////////////////////////////////////////////////////////////////////
}
