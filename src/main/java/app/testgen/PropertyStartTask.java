package app.testgen;

import com.talvitec.gui.verifier.Verification;

/**
 * Shows on the event thread that the verification of a property has started.
 */
public final class PropertyStartTask implements Runnable {

    private final Verification verification;
    private final int index;

    public PropertyStartTask(Verification verification, int index) {
        this.verification = verification;
        this.index = index;
    }

    @Override
    public final void run() {
        Verification.showPropertyStart(verification, index);
    }
}
