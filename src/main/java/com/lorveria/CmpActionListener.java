/*
 * Consent-page callbacks: accept, refuse and save each pass a consents array, a consent string and
 * a history, while cancel passes nothing.
 */
package com.lorveria;

/**
 * Used in webview implementation
 */
public interface CmpActionListener {

    void onAccept(String consentsArray, String consentsString, String history);

    void onRefuse(String consentsArray, String consentsString, String history);

    void onCancel();

    void onSave(String consentsArray, String consentsString, String history);
}
