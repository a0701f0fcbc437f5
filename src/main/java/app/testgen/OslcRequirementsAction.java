package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.talvitec.oslc.rm.Requirement;

/**
 * Shows the requirements that the providers of the model registry offer, with their details;
 * the dialog has no result handler, so it only browses them. It is built on first use.
 */
public final class OslcRequirementsAction extends AbstractAction {
    private final SystemInspector inspector;
    private OslcDialog dialog;

    public OslcRequirementsAction(SystemInspector si) {
        inspector = si;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dialog == null)
            dialog = new OslcDialog(inspector, "OSLC Requirements", Requirement.class, Main.oslcModelOptions);
        dialog.setVisible(true);
    }
}
