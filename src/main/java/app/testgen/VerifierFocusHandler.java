package app.testgen;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Handles focus for properties. 
 */
public final class VerifierFocusHandler extends FocusAdapter {

    /**
     * The verifier we're controlling
     */
    private Verifier verifier;

    /**
     * Creates a VerifierFocusHandler that controls a Verifier
     * @param verifier The Verifier being controlled; must not be null
     */
    public VerifierFocusHandler(final Verifier verifier) {
        super();
        this.verifier = verifier;
    }

    /**
     * Update the verifier when the property editor gains focus
     */
    @Override
    public final void focusGained(final FocusEvent e) {
        // The property and comment texts are recorded as they stand at focus gain, and only then
        // is the flag set. The stored strings are the "old" values for this focus period.
        Verifier.setOldPropString(verifier, Verifier.getPropertyEditor(verifier).getText());
        Verifier.setOldCommString(verifier, Verifier.getCommentEditor(verifier).getText());
        Verifier.markPropertyEditorFocused(verifier, true);
    }
}
