/*
 * A retry panel that inflates a reload layout and forwards taps on its retry text to a
 * ReloadListener. It also shows an offline message when there is no network. show reads the
 * connection state once, and while the view is attached to a window a connectivity broadcast
 * receiver keeps the offline text updated from the active network.
 */
package tv.zenbetix.library.customview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.playsoft.elleria.R;
import unnamed.NetworkUtils;

public class Reload extends LinearLayout {
    private TextView retryButton;
    private TextView offlineText;

    private ReloadListener reloadListener;

    /**
     * Runs on each connectivity broadcast while registered. A connected active network hides the
     * offline text, an explicit no-connectivity extra shows it, and anything else leaves it
     * unchanged.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored, so the no-connectivity flag below is only
            // read when extras exist.
            if (intent.getExtras() == null)
                return;

            ConnectivityManager connectivityManager = NetworkUtils.INSTANCE.getConnectivityManager(Reload.this.getContext().getApplicationContext());
            if (connectivityManager == null)
                return;

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            // A network that exists but is not yet connected falls through to the extra check
            // instead of hiding the message.
            if (activeNetworkInfo != null &&
                    activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                setOfflineVisible(true);
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                setOfflineVisible(false);
            }
        }
    };

    public Reload(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        if (isInEditMode())
            return;

        LayoutInflater.from(context).inflate(R.layout.reload, this);

        this.retryButton = findViewById(R.id.retryButton);
        this.offlineText = findViewById(R.id.offlineText);

        retryButton.setOnClickListener(this::onRetryClicked);
    }

    /**
     * Retry taps are dropped while no listener is set.
     */
    private void onRetryClicked(View view) {
        if (reloadListener != null)
            reloadListener.onRetry();
    }

    public void hide() {
        setVisibility(GONE);
        // The offline text is also hidden, though show recomputes it from the current connection
        // anyway.
        setOfflineVisible(true);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Connectivity is read once here, and later changes arrive through the receiver.
        setOfflineVisible(NetworkUtils.INSTANCE.isConnected(getContext()));
    }

    // true hides the offline text, false shows it
    public void setOfflineVisible(boolean visible) {
        if (offlineText != null)
            offlineText.setVisibility(visible ? GONE : VISIBLE);
    }

    /**
     * Returns the retry text view, not the offline label.
     */
    public TextView getTextView() {
        return retryButton;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration is paired with unregistration in onDetachedFromWindow, so the receiver only
        // listens while the view is attached.
        getContext().registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Unregistering a receiver that is not registered throws; the catch swallows that so
            // detaching still reaches the super call.
            getContext().unregisterReceiver(connectivityReceiver);
        } catch (Exception ignored) {
        }
        super.onDetachedFromWindow();
    }

    public void setOnReloadClick(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void setText(String text) {
        retryButton.setText(text);
    }

    public void setTextColor(int color) {
        if (retryButton != null) {
            retryButton.setTextColor(color);
        }
    }

    public void setText(int resId) {
        retryButton.setText(resId);
    }

    public interface ReloadListener {
        void onRetry();
    }
}
