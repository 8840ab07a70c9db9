package com.lorveria;

/**
 * Runs once the consents chosen on the consent page have been handed to the server store
 * (SPTDialogPrePopupListener), whatever the server answers.
 */
interface SPTPermissionsManager$SentConsentsProcessor {
    void run();
}
