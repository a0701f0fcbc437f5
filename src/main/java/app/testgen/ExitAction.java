/*
 * Menu action that hands its inspector to SystemInspector.exitApplication, which does the
 * quitting; the action keeps no other state.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Quits, after asking about unsaved changes.
 */
public final class ExitAction extends AbstractAction {
    /**
     * Set once by the constructor and passed unchanged on every action.
     */
    private SystemInspector inspector;

    public ExitAction(SystemInspector si) {
        super();
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SystemInspector.exitApplication(inspector);
    }
}
