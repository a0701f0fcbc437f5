/*
 * Dialog action, created disabled, that hides the dialog and passes the selected resource to the
 * dialog's result handler.
 */
package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Closes the dialog and hands the selected resource to the dialog's result handler, if it has one.
 */
public final class OpenAction extends AbstractAction {
    private final OslcDialog dialog;

    public OpenAction(OslcDialog dialog) {
        this.dialog = dialog;
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AuthoredVersionedResource resource = (AuthoredVersionedResource) dialog.resourceList.getSelectedValue();
        // The dialog is hidden first, so it closes even when nothing is selected, no handler is
        // set or the handler fails.
        dialog.setVisible(false);
        if (resource != null && dialog.resultHandler != null) {
            try {
                dialog.resultHandler.handle(resource);
            } catch (Exception ex) {
                // A handler failure is caught here and shown with the resource's getAbout value.
                Main.infoError.showError("Cannot open " + resource.getAbout() + ": " + ex);
            }
        }
    }
}
