/*
 * Shows a remote-control screen for a box and forwards key presses to it. newInstance packs a
 * BBoxSensation into the fragment arguments, and onCreate reads it back. onResume connects it and
 * onPause disconnects it, so the link is held only while the fragment is resumed. onViewCreated
 * wires a button that switches a ViewAnimator between its first two children. It also attaches one
 * shared listener to each key view, which sends that view's tag string through the sensation and
 * logs an analytics event.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ViewAnimator;

import com.batch.android.R;

import elleria.section.remote.library.model.BBoxSensation;

public class BoxRemoteFragment extends BaseFragment {

    // Remote key buttons; each one carries the command to send in its tag
    private static int[] viewIds = {2131428579, 2131429012, 2131428489, 2131428931, 2131428879, 2131428041, 2131428020,
            2131428755, 2131428737, 2131427950, 2131428431, 2131427588, 2131427587, R.id.info, R.id.up, R.id.left,
            com.taltator.addapptr.R.id.down, R.id.right, 2131428985, 2131428986, 2131428987, 2131428594,
            2131428595, com.taltator.addapptr.R.id.rewind, 2131428042, 2131428628, 2131428806, 2131428568,
            2131428982, 2131428231, 2131428068, 2131428403, 2131428481, R.id.home};
    private BBoxSensation sensation;

    /**
     * Build fragments through this factory. onCreate calls getParcelable on getArguments()
     * directly, so a fragment created without an argument bundle fails there.
     */
    public static BoxRemoteFragment newInstance(BBoxSensation bBoxSensation) {
        BoxRemoteFragment boxRemoteFragment = new BoxRemoteFragment();
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads back.
        bundle.putParcelable("extra_box_remote", bBoxSensation);
        boxRemoteFragment.setArguments(bundle);
        return boxRemoteFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This may be null if no box was passed. The lifecycle methods and the key listener
        // check for that.
        this.sensation = getArguments().getParcelable("extra_box_remote");
        Analytics.trackFormattedScreen(requireActivity(), 2131952430, "bouygues");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(2131624127, viewGroup, false);
    }

    @Override
    public void onPause() {
        // The disconnect here pairs with the connect in onResume, so each return to the foreground
        // reconnects and each pause drops the link.
        BBoxSensation bBoxSensation = this.sensation;
        if (bBoxSensation != null) {
            bBoxSensation.disconnect();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BBoxSensation bBoxSensation = this.sensation;
        if (bBoxSensation != null) {
            bBoxSensation.connect();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        final ViewAnimator viewAnimator = view.findViewById(2131428975);
        final ImageButton imageButton = view.findViewById(2131428823);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only children 0 and 1 are handled, and at any other index a click changes
                // nothing. The icon is swapped together with the child so it stays in step with
                // the panel being shown.
                if (viewAnimator.getDisplayedChild() == 1) {
                    imageButton.setImageResource(2131231642);
                    viewAnimator.setDisplayedChild(0);
                } else if (viewAnimator.getDisplayedChild() == 0) {
                    imageButton.setImageResource(2131231640);
                    viewAnimator.setDisplayedChild(1);
                }
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null sensation makes every key press a no-op, with nothing sent and nothing
                // logged.
                if (BoxRemoteFragment.this.sensation == null) {
                    return;
                }
                // The tag is cast to String, so every key view needs a String tag. A view without
                // a tag passes null as the command.
                BoxRemoteFragment.this.sensation.sendDataOnBox(BoxRemoteFragment.this.getAppContext(), (String) view.getTag());
                Analytics.trackFormattedEvent(BoxRemoteFragment.this.getAppContext(), 2131952255, "bouygues");
            }
        };
        for (int resId : viewIds) {
            View findViewById = view.findViewById(resId);
            // An ID missing from the inflated layout gives null and is skipped, so the ID list can
            // name keys that the layout does not contain.
            if (findViewById != null) {
                findViewById.setOnClickListener(onClickListener);
            }
        }
    }

}
