package app.testgen;

import com.talvitec.gui.verifier.Verification;

/**
 * Adds the engine's feedback text to the status list on the event thread.
 */
public final class FeedbackTask implements Runnable {

    private final Verification verification;
    private final String text;

    public FeedbackTask(Verification verification, String text) {
        this.verification = verification;
        this.text = text;
    }

    @Override
    public final void run() {
        verification.appendText(text);
    }
}
