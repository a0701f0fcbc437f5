package app.testgen;

/**
 * The kinds of graphic entries in a template diagram. The ordinal indexes the view's enable flags
 * and the upper 16 bits of an element table entry; the order is also the painting order.
 */
public enum DisplayKind {
    TRANSITION, LOCATION, BRANCH_POINT, STATENAME, INVARIANT, EXPONENTIALRATE,
    SELECT, GUARD, SYNC, ASSIGNMENT, PROBABILITY, COMMENTS;

    /** Returns all kinds, each at the index of its ordinal. */
    public static DisplayKind[] allKinds() { return values(); }
}
