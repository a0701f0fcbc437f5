package app.testgen;

import com.talvitec.engine.QueryVerificationResult;
import com.talvitec.gui.verifier.Verification;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Asks the user whether a trace should be loaded despite warnings.
 */
public final class TraceLoadWarning implements Runnable {

    /**
     * The Verification for which this is running.
     */
    private Verification verification;

    /**
     * Feedback message to parse.
     */
    private String message;

    /**
     * Verification result of the query.
     */
    private QueryVerificationResult result;

    /**
     * Traces to load.
     */
    private ArrayList traces;

    /**
     * Index of selected trace to show.
     */
    private int traceIndex;

    /**
     * Creates a TraceLoadWarning.
     * @param verification The Verification for which this is running; non-null
     * @param message feedback message to parse
     * @param result verification result of the query
     * @param traces traces to load
     * @param traceIndex Index of selected trace to show
     */
    public TraceLoadWarning(final Verification verification,
                            final String message,
                            final QueryVerificationResult result,
                            final ArrayList traces,
                            final int traceIndex) {
        this.verification = verification;
        this.message = message;
        this.result = result;
        this.traces = traces;
        this.traceIndex = traceIndex;
    }

    /**
     * Shows the warning and loads the trace if the user confirms.
     */
    @Override
    public final void run() {
        // Whatever parseFeedback returns is dropped when the message is empty, so an empty message
        // never adds a prefix. A non-empty prefix is separated from the warning by a newline.
        String preWarning = verification.parseFeedback(message);
        if (preWarning != null && message.length() > 0) {
            preWarning += "\n";
        } else {
            preWarning = "";
        }

        // The inspector is enabled before the dialog, which uses it as its parent.
        verification.inspector.setEnabled(true);
        String warning = preWarning;
        // Result codes 'E' and 'N' get the error variant of the warning. Every other code gets the
        // plain one.
        if (result.result == 'E' || result.result == 'N') {
            warning += Verification.getLocale().getString
                ("v_loadWarningWithError");
        } else {
            warning += Verification.getLocale().getString
                ("v_loadWarning");
        }

        final int choice = JOptionPane.showConfirmDialog
            (verification.inspector, warning, Verification.getLocale().getString
             ("v_loadWarningTitle"), JOptionPane.YES_NO_OPTION);
        // The trace is loaded only on Yes. No or closing the dialog loads nothing.
        if (choice == JOptionPane.YES_OPTION) {
            verification.simulator
                .simulateTrace(traces, traceIndex);
        }
    }
}
