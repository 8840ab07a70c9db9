/*
 * Builds the intents that open the add-box and modify-box screens. Both bring an existing instance
 * of the target activity to the top, clearing activities above it, and the modify intent also
 * carries the box to edit.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import elleria.section.providers.ui.box.ActivityAddBox;
import elleria.section.providers.ui.box.ActivityModifyBox;

public class BoxIntentFactory {

    public static Intent createAddBoxIntent(final Context context) {
        Intent intent = new Intent(context, ActivityAddBox.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    public static Intent createModifyBoxIntent(final Context context, final Box box) {
        Intent intent = new Intent(context, ActivityModifyBox.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The box travels under the key extra_box, so the receiving screen must read it back with
        // that same key.
        intent.putExtra("extra_box", box);

        return intent;
    }

}
