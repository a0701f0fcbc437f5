package app.testgen;

import com.talvitec.gui.verifier.Verification;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows, once a second, how much of the trace has been loaded.
 */
public final class ProgressTickListener implements ActionListener {

    private final Verification verification;

    public ProgressTickListener(Verification verification) {
        this.verification = verification;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Verification.getProgress(verification).setValue(Verification.getCurrent(verification));
    }
}
