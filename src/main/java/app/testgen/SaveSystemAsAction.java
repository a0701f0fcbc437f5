/*
 * Save As: calls the inspector's save with its first flag set to true, where the plain save action
 * passes false, so a file is chosen by the user.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves the system to a file the user chooses.
 */
public final class SaveSystemAsAction extends AbstractAction {
    private SystemInspector inspector;

    public SaveSystemAsAction(SystemInspector si) {
        super();
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SystemInspector.saveSystemFor(inspector, true, false);
    }
}
