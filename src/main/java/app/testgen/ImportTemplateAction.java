/*
 * Lets the user pick a file through the inspector's import FileHandler, loads it as a separate
 * PrototypeDocument and moves its top-level nodes into the current document. Every insertion goes
 * into one CompoundCommand, run by the document's command manager, so the whole import undoes in
 * one step.
 */
package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CompoundCommand;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertCommand;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.PrototypeDocument;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds the templates of another system file to the current document, as one undoable command.
 */
public final class ImportTemplateAction extends AbstractAction {
    private SystemInspector inspector;

    public ImportTemplateAction(SystemInspector si) {
        super();
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FileHandler f = SystemInspector.getImportFile(inspector);
        if (!f.openFile(SystemInspector.getLocaleBundle().getString("si_importTemplate")))
            return;
        // The folder is recorded before loading, so it is kept even when loading fails.
        Main.setLastDirectory(f.file.getParentFile());
        try {
            Document source = new PrototypeDocument().load(f.getFileUrl());
            Document document = SystemInspector.getDocument(inspector);
            CompoundCommand command = new CompoundCommand();
            // getFirst is read again after each removal, so the loop takes nodes off the source
            // one by one and ends once the source is empty.
            for (Node t = source.getFirst(); t != null; t = source.getFirst()) {
                source.remove(t);
                command.add(new InsertCommand(document, t, null));
            }
            document.getCommandManager().execute(command);
        } catch (Exception ex) {
            Main.infoError.show(ex.toString());
        }
    }
}
