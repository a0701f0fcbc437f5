package app.testgen;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CommandManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Undoes the last command of the current tab.
 */
public final class UndoAction extends AbstractAction {
    private SystemInspector inspector;

    public UndoAction(SystemInspector si) {
        super();
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Typing not yet committed becomes the last command, so it is what is undone.
        SystemInspector.getEditor(inspector).commitChanges();
        CommandManager manager = SystemInspector.getCommandManager(inspector);
        if (manager != null && manager.canUndo())
            manager.undo();
    }
}
