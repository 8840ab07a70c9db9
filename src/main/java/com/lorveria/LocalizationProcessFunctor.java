package com.lorveria;

/**
 * Actions to take during the cmp and localisation process.
 */

interface LocalizationProcessFunctor extends ConsentParser {
    /**
     * Called once the consent window closes, with both flags supplied by the caller.
     */
    void cmpWindowClosed(boolean withConsents, boolean isSpecialUrlCMP);
    void runLocalisation();
}
