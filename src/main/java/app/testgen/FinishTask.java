package app.testgen;

import com.talvitec.gui.verifier.Verification;

/**
 * Ends the verification dialog once the job is done. The dialog is hidden, not answered, so the
 * engine is not cancelled.
 */
public final class FinishTask implements Runnable {

    private final Verification verification;

    public FinishTask(Verification verification) {
        this.verification = verification;
    }

    @Override
    public final void run() {
        if (verification.dialog != null)
            verification.dialog.setVisible(false);
    }
}
