// Stand-in for Sourcepoint's GDPR consent library (not served by any registry): the error that its
// callbacks report.
package com.sourcepoint.gdpr_cmplibrary;

public class ConsentLibException extends Exception {
    public final String consentLibErrorMessage;

    public ConsentLibException(String message) {
        super(message);
        this.consentLibErrorMessage = message;
    }
}
