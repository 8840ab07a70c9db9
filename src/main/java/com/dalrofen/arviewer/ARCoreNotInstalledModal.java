/*
 * Shows a modal whose install button, once inflated, forwards each click to an optional
 * OnInstallListener. The button is looked up in onFinishInflate, so the layout must contain that
 * id. setListener may be called at any time before a click. Detaching the view drops the listener,
 * so later clicks do nothing.
 */
package com.dalrofen.arviewer;

import fr.playsoft.elleria.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


public final class ARCoreNotInstalledModal extends Modal
{
    public interface OnInstallListener
    {
        void onInstall();
    }

    ////////////////////////////////////////////////////////////////////////////
    public Button installButton = null;
    /**
     * Optional: the click handler checks it for null, so a click before setListener or after
     * detach has no effect.
     */
    public OnInstallListener listener = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    public ARCoreNotInstalledModal(@NonNull Context context)
    {
        super(context);
    }

    ////////////////////////////////////////////////////////////////////////////
    public ARCoreNotInstalledModal(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    ////////////////////////////////////////////////////////////////////////////
    public ARCoreNotInstalledModal(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    ////////////////////////////////////////////////////////////////////////////
    public ARCoreNotInstalledModal setListener(OnInstallListener listener)
    {
        this.listener = listener;
        // Returns the modal itself so the call can be chained right after looking the view up.
        return this;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        installButton.setOnLongClickListener(null);

        // After this, the click lambda still runs but finds a null listener and skips the
        // callback.
        listener = null;
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        // Children only exist once inflation finishes, so the lookup cannot happen in the
        // constructors; installButton stays null until here, and onDetachedFromWindow dereferences
        // it.
        installButton = findViewById(R.id.activity_viewer_ARCoreNotInstalledModal_InstallButton);
        installButton.setOnClickListener((View view) -> { if (listener != null) listener.onInstall(); });
    }

    ////////////////////////////////////////////////////////////////////////////
}
