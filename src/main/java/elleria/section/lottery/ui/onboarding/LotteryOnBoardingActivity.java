/*
 * Shows the lottery onboarding screen with texts from the remote config, then routes the user on.
 * onCreate sets a background by screen size and the layout, starts loader 548, and then wires the
 * views. When that loader finishes, the LotteryManager singleton is initialized if it wasn't
 * already, and the loader is destroyed. The toolbar navigation and the main button both mark
 * onboarding as seen before leaving. Navigation opens the home screen, while the button opens the
 * lottery screen, shows a dialog or just finishes, depending on the current draw and canPlay.
 */
package elleria.section.lottery.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.taltator.addapptr.R;

import elleria.section.lottery.library.model.LotteryDrawState;
import elleria.section.lottery.library.model.LotteryFirebaseConfig;
import elleria.section.lottery.ui.main.LotteryDrawStateLoader;

import unnamed.BaseLotteryActivity;
import unnamed.DeviceChecks;
import unnamed.LotteryIntentFactory;
import unnamed.LotteryDialog;
import unnamed.LotteryManager;
import unnamed.LotteryScreens;
import unnamed.TextCleaner;
import unnamed.ToastUtils;

public final class LotteryOnBoardingActivity
    extends BaseLotteryActivity
{
    private Toolbar toolbar;
    private TextView titleView;
    private TextView messageView;
    private Button button;

    /**
     * The loaded LotteryDrawState is never read; a finished load only triggers the manager
     * initialization check.
     */
    private final LoaderManager.LoaderCallbacks<LotteryDrawState> loaderCallbacks = new LoaderManager.LoaderCallbacks<LotteryDrawState>()
    {
        @Override
        public void onLoaderReset(final Loader<LotteryDrawState> unused)
        {
        }

        @Override
        public void onLoadFinished(final Loader<LotteryDrawState> unused, final LotteryDrawState state)
        {
            final LotteryManager manager = LotteryManager.INSTANCE;
            if(!manager.getState().isInitialized())
            {
                manager.initialize(LotteryOnBoardingActivity.this.getApplicationContext());
            }
            // Destroys the loader after its first result so it does not deliver again; a new
            // activity instance starts a fresh loader in onCreate.
            LotteryOnBoardingActivity.this.getSupportLoaderManager().destroyLoader(548);
        }

        @Override
        public Loader<LotteryDrawState> onCreateLoader(final int id, final Bundle extras)
        {
            final boolean force;

            final Boolean result;
            // Bundle.getBoolean gives false for a missing key, and null extras also lead to false.
            if(extras != null)
            {
                result = extras.getBoolean("force");
            }
            else
            {
                result = null;
            }
            force = result != null ? result : false;

            return new LotteryDrawStateLoader(LotteryOnBoardingActivity.this.getApplicationContext(), force);
        }
    };

    private void initViews()
    {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        titleView = (TextView)findViewById(com.batch.android.R.id.title);
        messageView = (TextView)findViewById(com.batch.android.R.id.message);
        button = (Button)findViewById(R.id.button);

        final Toolbar toolbar = this.toolbar;
        // throw null raises a NullPointerException, which stops setup if the layout lacks this
        // view.
        if(toolbar == null){throw null;}
        toolbar.setNavigationIcon(2131231265);

        final Toolbar toolbar1 = this.toolbar;
        if(toolbar1 == null){throw null;}
        toolbar1.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                // Leaving by navigation still marks onboarding as seen, then opens home and
                // finishes this activity.
                final LotteryManager manager = LotteryManager.INSTANCE;
                // mask 2: the boolean argument takes its default value
                manager.markOnboardingSeen(LotteryOnBoardingActivity.this);

                final Activity context = LotteryOnBoardingActivity.this;

                final Intent intent = LotteryIntentFactory.getHomeIntent(LotteryScreens.INSTANCE, context);
                context.startActivity(intent);
                LotteryOnBoardingActivity.this.finish();
            }
        });

        final LotteryManager manager = LotteryManager.INSTANCE;
        // onboarding is null when the config has no onboarding block; each view then gets null
        // text, which TextView shows as empty.
        final LotteryFirebaseConfig.LotteryOnboarding onboarding = manager.getConfig().getOnboarding();

        final TextView titleText = this.titleView;
        if(titleText == null){throw null;}
        titleText.setText(onboarding != null ? onboarding.getTitle() : null);

        final String rawMessage;
        final Spanned formattedMessage;
        final TextView messageText = this.messageView;
        if(messageText == null){throw null;}
        if(onboarding != null && (rawMessage = onboarding.getMessage()) != null)
        {
            // The message goes through TextCleaner.fromHtml only when it exists.
            formattedMessage = TextCleaner.fromHtml(rawMessage);
        }
        else
        {
            formattedMessage = null;
        }
        messageText.setText(formattedMessage);
        final Button button = this.button;
        if(button == null){throw null;}
        button.setText(onboarding != null ? onboarding.getButtonText() : null);

        final Button buttonView = this.button;
        if(buttonView == null){throw null;}
        buttonView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                final LotteryManager manager = LotteryManager.INSTANCE;
                manager.markOnboardingSeen(LotteryOnBoardingActivity.this);
                // Without a current draw the button only closes the screen; with one, canPlay
                // chooses between LotteryDialog and the lottery screen.
                if(manager.getState().getCurrentDraw() != null)
                {
                    if(!manager.canPlay(LotteryOnBoardingActivity.this))
                    {
                        final DialogFragment dialog = LotteryDialog.Companion.newInstance();
                        // If newInstance returns null, nothing is shown and the screen stays open.
                        if(dialog != null)
                        {
                            dialog.show(LotteryOnBoardingActivity.this.getSupportFragmentManager(), "dialog");
                        }
                    }
                    else
                    {
                        ToastUtils.sendEvent(LotteryOnBoardingActivity.this, 2131952234, "onboarding");
                        final Activity context = LotteryOnBoardingActivity.this;
                        final Intent intent = LotteryIntentFactory.getLotteryIntent(LotteryScreens.INSTANCE, context);
                        context.startActivity(intent);
                        LotteryOnBoardingActivity.this.finish();
                    }
                }
                else
                {
                    LotteryOnBoardingActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final int backgroundRes;
        // Chooses one window background for large screens and another for all others, and applies
        // it before the content view.
        final boolean bigScreen = DeviceChecks.isLargeScreen(this);
        if(bigScreen){
            backgroundRes = 2131230914;
        }else{
            backgroundRes = 2131230915;
        }
        setWindowBackground(backgroundRes);
        setContentView(2131623945);

        // Null args mean onCreateLoader builds the loader with force false.
        getSupportLoaderManager().initLoader(548, null, loaderCallbacks);

        // Must run after setContentView, because findViewById looks the views up in that layout.
        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Sent on every resume, so the screen is reported again each time the user returns to it.
        ToastUtils.sendScreen(this, 2131952374);
    }
}
