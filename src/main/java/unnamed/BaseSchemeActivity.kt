package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import org.koin.core.context.GlobalContext

/**
 * Opens the screen that a deep link names, then finishes: it shows nothing itself.
 *
 * A link of one of the app's own schemes (see [isSchemeSupported]) names its section by its host
 * (`elleria://news/...`, `tl://program/...`); any other link (a web address of the site) goes to
 * the first section of the [SectionRegistry] whose matchesUri claims it. The section's
 * createIntent builds the screen's intent. A link that names no registered section, or no link at
 * all, opens the main screen.
 *
 * Launched from outside (the default), the target starts a new task in place of the current one;
 * DialogsAndLinks.openUri, from inside the app, passes extra_clear_task = false to stack it.
 */
abstract class BaseSchemeActivity : Activity() {

    abstract fun isSchemeSupported(scheme: String): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openLink(intent)
    }

    private fun openLink(intent: Intent?) {
        val target = intent?.data?.let { resolveIntent(it) } ?: ActivityLauncher.mainIntent(this)
        if (intent?.getBooleanExtra(EXTRA_CLEAR_TASK, true) != false) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(target)
        finish()
    }

    /**
     * The intent of the section that the link names, or null when none is registered for it.
     */
    protected open fun resolveIntent(uri: Uri): Intent? {
        val scheme = uri.scheme ?: return null
        val registry = GlobalContext.getOrNull()?.getOrNull<SectionRegistry>() ?: return null
        val host = uri.host
        val sectionId = if (isSchemeSupported(scheme) && host != null && registry.hasSection(host)) {
            host
        } else {
            registry.findSectionId(uri)
        } ?: return null
        val section = registry.getSection(sectionId) ?: return null
        return section.createIntent(this, sectionId, uri)
    }

    companion object {
        const val EXTRA_CLEAR_TASK = "extra_clear_task"
    }
}
