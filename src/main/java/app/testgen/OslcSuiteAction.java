package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the dialog for loading a test suite's queries from an OSLC provider.
 */
public final class OslcSuiteAction extends AbstractAction {
    private final SystemInspector inspector;

    public OslcSuiteAction(SystemInspector si) {
        inspector = si;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        inspector.suiteDialog.setVisible(true);
    }
}
