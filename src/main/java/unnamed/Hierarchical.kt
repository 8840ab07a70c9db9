package unnamed

/** A type that stands in a hierarchy of its kind (the base of Readiness). */
interface Hierarchical
