/*
 * Action that closes the given OslcDialog by hiding it, so the same dialog object can be shown
 * again.
 */
package app.testgen;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the dialog without opening anything.
 */
public final class CancelAction extends AbstractAction {
    private final OslcDialog dialog;

    public CancelAction(OslcDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}
