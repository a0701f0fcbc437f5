package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves the system to its file, or asks for one when it has none.
 */
public final class SaveSystemAction extends AbstractAction {
    private SystemInspector inspector;

    public SaveSystemAction(SystemInspector si) {
        super();
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SystemInspector.saveSystemFor(inspector, false, false);
    }
}
