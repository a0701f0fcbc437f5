package app.testgen;

import com.talvitec.gui.verifier.Verification;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

/**
 * Cancels the running verification when the dialog's Cancel button is pressed or the dialog is
 * closed.
 */
public final class DialogCloseListener implements PropertyChangeListener {

    private final Verification verification;

    public DialogCloseListener(Verification verification) {
        this.verification = verification;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        if (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()) && e.getNewValue() != JOptionPane.UNINITIALIZED_VALUE)
            verification.inspector.engine.cancel();
    }
}
