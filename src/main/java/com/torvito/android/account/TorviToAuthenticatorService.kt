/*
 * Android bound service for account authentication: onCreate builds a PrismaAuthenticator from
 * this service, and onBind gives the system that authenticator's binder.
 */
package com.torvito.android.account

import android.accounts.AbstractAccountAuthenticator
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import unnamed.AccountLinkLog
import unnamed.PrismaAuthenticator

class TorviToAuthenticatorService : Service() {
    private var authenticator: AbstractAccountAuthenticator? = null

    override fun onBind(intent: Intent?): IBinder? =
        authenticator?.iBinder

    override fun onCreate() {
        super.onCreate()
        try {
            authenticator = PrismaAuthenticator(this)
        } catch (e: PackageManager.NameNotFoundException) {
            // If construction fails, the field stays null, so every later onBind returns null.
            AccountLinkLog.error(e, "TorviToAuthenticatorService")
        }
    }
}
