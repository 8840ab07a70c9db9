package com.lorveria.geodata.model;

/** A stay of the user at a place; the visits are told apart by the kind of place. */
public class SPTVisit {

    /** The kind of place that a visit (or a place that the app gives) is. */
    public enum SPTVisitFilter {
        Home,
        Work
    }
}
