package app.testgen;

/**
 * The Verifier's name for an options listener.
 */
public interface OptionsObserver extends OptionsListener {
}
