package app.testgen;

import com.talvitec.gui.verifier.Verification;

/**
 * Sets the progress maximum and the loading note of a Verification.
 */
public final class TraceLoadProgress implements Runnable {
  
    /**
     * The Verification for which this is running.
     */
    private Verification verification;
  
    /**
     * Maximum value for the progress bar.
     */
    private int progressMax;

    /**
     * Creates a TraceLoadProgress.
     * @param verification The Verification for which this is running;
     * non-null
     * @param progressMax Maximum value for the progress bar.
     */
    public TraceLoadProgress(final Verification verification,
                             final int progressMax) {
        // Both values are fixed here, so run() uses them as they were when this object was
        // created, whenever it executes.
        this.verification = verification;
        this.progressMax = progressMax;
    }

    /**
     * Updates the progress bar maximum and shows the trace loading note.
     */
    @Override
    public final void run() {
        // The maximum is set before the note, so the bar's range is in place when the loading
        // message appears.
        Verification.getProgress(verification).setMaximum(progressMax);
        Verification.getNote(verification).setText
            (Verification.getLocale().getString("v_loadingTrace"));
    }
}
