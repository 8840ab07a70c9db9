/*
 * Hosts the newsletter list by inflating a layout and letting TorviToManager fill its
 * R.id.container view.
 */
package com.torvito.android.ui.newsletter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import unnamed.NewslettersBinding
import unnamed.TorviToManager
import unnamed.R

class PMCNewslettersActivity():AppCompatActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ui=NewslettersBinding.inflate(layoutInflater)
        setContentView(ui.root)
        // Runs after setContentView, so the container id already exists in the view hierarchy.
        TorviToManager.getInstance(this)
            .showNewsletterList(this, R.id.container)
    }

}
