/*
 * Single-method callback receiving a Fragment and a manager argument.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public abstract interface FragmentAttachListener {

    public abstract void onFragmentAttached(androidx.fragment.app.l manager, Fragment fragment);

}
