package elleria.leanback.core.base;

import unnamed.BaseActivity;

/**
 * Base of the television (leanback) screens that are defined by their layout: the app's base
 * screen, under the leanback theme that the manifest gives them.
 */
public abstract class LeanbackActivity extends BaseActivity {
}
