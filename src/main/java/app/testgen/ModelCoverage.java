package app.testgen;

/**
 * The coverage of a whole model; test generation keeps it in a Coverage.
 */
public final class ModelCoverage {
}
