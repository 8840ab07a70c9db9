package com.lorveria.iab;

import com.iabtcf.decoder.TCString;
import com.lorveria.helper.LogManager;
import com.lorveria.iab.models.ConsentData;

/**
 * Decodes an IAB TCF consent string (v1 or v2) with the IAB's decoder. Never null: a missing or
 * unreadable string gives a ConsentData of version 0, which allows nothing.
 */
public class ConsentStringDecoder {

    public static ConsentData decode(String consentString) {
        if (consentString == null || consentString.isEmpty()) {
            return new ConsentData(null);
        }
        try {
            TCString tcString = TCString.decode(consentString);
            return new ConsentData(tcString);
        } catch (Exception e) {
            LogManager.logIfDisplayEnabled("ConsentStringDecoder", "Couldn't decode the consent string: " + e, LogManager.Level.WARNING);
            return new ConsentData(null);
        }
    }
}
