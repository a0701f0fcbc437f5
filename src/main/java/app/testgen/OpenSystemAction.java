/*
 * Menu action that, after the user agrees to discard unsaved changes, picks a file through the
 * inspector's load FileHandler and opens its URL in the inspector.
 */
package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens a system file chosen by the user, after asking about unsaved changes.
 */
public final class OpenSystemAction extends AbstractAction {
    private SystemInspector inspector;

    public OpenSystemAction(SystemInspector si) {
        super();
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!inspector.confirmDiscardChanges())
            return;
        FileHandler f = SystemInspector.getLoadFile(inspector);
        if (f.openFile(SystemInspector.getLocaleBundle().getString("si_openSystem"))) {
            // The folder is recorded before opening, so it is kept even when opening fails.
            Main.setLastDirectory(f.file.getParentFile());
            try {
                inspector.openUrl(f.getFileUrl());
            } catch (Exception ex) {
                // Any exception from openUrl is shown as its toString text and goes no further.
                Main.infoError.show(ex.toString());
            }
        }
    }
}
