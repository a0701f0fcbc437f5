/*
 * Menu action that, once the user agrees to discard unsaved changes, replaces the system with a
 * new one and then submits the queries again.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Replaces the system with the default new one.
 */
public final class NewSystemAction extends AbstractAction {
    private SystemInspector inspector;

    public NewSystemAction(SystemInspector si) {
        super();
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A refusal leaves both the system and the queries untouched.
        if (inspector.confirmDiscardChanges()) {
            inspector.newSystem();
            SystemInspector.submitQueriesFor(inspector);
        }
    }
}
