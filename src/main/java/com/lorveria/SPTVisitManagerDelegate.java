package com.lorveria;

import com.lorveria.geodata.model.SPTVisit;

/**
 * What the visit manager asks of the proximity manager: to keep each visit it has learnt, and a
 * precise location fix for the stay under way.
 */
public interface SPTVisitManagerDelegate {
    void visitManagerProcessedNewVisit(SPTVisitManager visitManager, SPTVisit visit);

    void getLocationFixForVisitManager(SPTVisitManager visitManager);
}
