package app.testgen;

import java.util.EventObject;

/**
 * Tells listeners that the verifier options have changed.
 */
public final class OptionsChangedEvent extends EventObject {

    public final VerifierOptions options;

    public OptionsChangedEvent(VerifierOptions options) {
        super(options);
        this.options = options;
    }
}
