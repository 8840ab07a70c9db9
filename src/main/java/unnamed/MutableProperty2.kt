/*
 * Joins the two-parameter Property2 contract with PropertySetter in one type.
 */
package unnamed

interface MutableProperty2<T, V> : Property2<T, V>, PropertySetter
