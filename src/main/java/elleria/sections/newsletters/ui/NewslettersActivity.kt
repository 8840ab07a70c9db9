/*
 * Shows a titled newsletter fragment in the content area under the newsletter section title, and
 * createIntent builds the launch intent for callers. The fragment is set only on a fresh start,
 * since recreation restores it.
 */
package elleria.sections.newsletters.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import unnamed.BaseActivity2
import unnamed.R
import unnamed.TitledFragment

class NewslettersActivity : BaseActivity2() {

    override fun getThemeRes(): Int = R.color.background

    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context, NewslettersActivity::class.java)

    }

    private fun showNewsletterFragment(){
        val registeredFragment = supportFragmentManager.findFragmentById(android.R.id.content)
        // A new instance is built on every call, even when the class check then discards it.
        val currentFragment = TitledFragment.newInstance()

        // Avoid useless replacements for fragments with the same class.
        if (currentFragment::class.java != registeredFragment?.let {it::class.java}) {
            setFragmentWithDefaults(currentFragment, android.R.id.content, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.section_title_newsletter, true)

        if (savedInstanceState == null) {
            showNewsletterFragment()
        }
    }
}
