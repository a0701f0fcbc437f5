package app.testgen;

/**
 * The kinds of graphic entries in a message sequence chart.
 */
public enum StyleKey {
    INSTANCE, MESSAGE, MESSAGELABEL, UPDATE, CONDITION, PRECHART, CUT
}
