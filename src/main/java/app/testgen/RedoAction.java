/*
 * Redoes the most recently undone command through the inspector's current command manager.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CommandManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Redoes the last undone command of the current tab.
 */
public final class RedoAction extends AbstractAction {
    private SystemInspector inspector;

    public RedoAction(SystemInspector si) {
        super();
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CommandManager manager = SystemInspector.getCommandManager(inspector);
        // The manager may be null. With no manager, or nothing left to redo, the action does
        // nothing.
        if (manager != null && manager.canRedo())
            manager.redo();
    }
}
