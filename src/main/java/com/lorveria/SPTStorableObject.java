/*
 * Marker interface with no methods; SPTVisitGroup implements it.
 */
package com.lorveria;

public interface SPTStorableObject {
}
