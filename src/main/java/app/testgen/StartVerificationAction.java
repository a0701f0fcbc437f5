package app.testgen;

import com.talvitec.gui.verifier.Verification;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.Document;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** 
 * An AbstractAction for starting verification.
 */
public final class StartVerificationAction extends AbstractAction {

    /**
     * The Verifier in which the action should trigger.
     */
    private Verifier verifier;

    /**
     * Creates a StartVerificationAction.
     * @param verifier The Verifier in which the action should trigger; non-null
     */
    public StartVerificationAction(final Verifier verifier) {
        super();
        this.verifier = verifier;
    }

    /**
     * Starts the verification that the action should trigger.
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        final Verifier v = this.verifier;
        // A document copy is passed only when the inspector reports the system should update.
        // Otherwise the verification gets null.
        final Document document = v.inspector.shouldUpdateSystem()
            ?  v.inspector.getDocumentCopy() : null; 
        v.verification = new Verification
            (v.inspector, v.getSelectedQueries(), document);
        v.inspector.engine.submit(v.verification);

        final Verification verification = v.verification;
        // A modal dialog's setVisible(true) blocks until the dialog is hidden, so dispose and
        // clearing the field run only after it closes.
        verification.dialog.setModal(true);
        verification.dialog.setVisible(true);
        verification.dialog.dispose();
        verification.dialog = null;
    }
}
