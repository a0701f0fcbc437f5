package app.testgen;

import com.talvitec.engine.QueryVerificationResult;
import com.talvitec.gui.verifier.Verification;
import com.talvitec.model.core2.QueryProperty;

/**
 * Applies a property's result on the event thread. The result is taken when the task is made,
 * on the engine thread, before the next query replaces it.
 */
public final class PropertyDoneTask implements Runnable {

    private final Verification verification;
    private final QueryProperty property;
    private final QueryVerificationResult result;

    public PropertyDoneTask(Verification verification, QueryProperty property) {
        this.verification = verification;
        this.property = property;
        this.result = Verification.getVerificationResult(verification);
    }

    @Override
    public final void run() {
        Verification.applyResult(verification, property, result);
    }
}
