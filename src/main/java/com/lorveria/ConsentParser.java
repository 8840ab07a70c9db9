/*
 * Package-private callback that takes a consent result as an untyped object.
 */
package com.lorveria;

interface ConsentParser {
    void parseConsentCallback(Object object);
}
