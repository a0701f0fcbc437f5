package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Compiles the editor's document for the simulators, changed or not.
 */
public final class LoadFromEditorAction extends AbstractAction {
    private SystemInspector inspector;

    public LoadFromEditorAction(SystemInspector si) {
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SystemInspector.submitSystemUpdateFor(inspector);
    }
}
