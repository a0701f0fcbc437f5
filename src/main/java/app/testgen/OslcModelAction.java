package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the dialog for opening a model from an OSLC provider.
 */
public final class OslcModelAction extends AbstractAction {
    private final SystemInspector inspector;

    public OslcModelAction(SystemInspector si) {
        inspector = si;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        inspector.modelDialog.setVisible(true);
    }
}
