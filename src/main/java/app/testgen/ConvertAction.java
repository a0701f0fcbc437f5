package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.PrototypeDocument;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

/**
 * Converts a system file: reads one the user chooses and writes it, in the XML format, to a
 * second file the user chooses. The current document is left alone.
 */
public final class ConvertAction extends AbstractAction {
    private final FileHandler from;
    private final FileHandler to;

    public ConvertAction(SystemInspector si) {
        super();
        from = new FileHandler(si);
        from.addFilter("ta,xta,xml", "TALVITEC System", true);
        to = new FileHandler(si);
        to.addFilter("xml", "TALVITEC System", true);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ResourceBundle locale = SystemInspector.getLocaleBundle();
        if (!from.openFile(locale.getString("si_convertFrom")))
            return;
        Main.setLastDirectory(from.file.getParentFile());
        to.setFile(from.file);
        if (!to.saveFile(locale.getString("si_convertTo"), "xml"))
            return;
        try {
            new PrototypeDocument().load(from.getFileUrl()).save(to.file);
        } catch (Exception ex) {
            Main.infoError.show(ex.toString());
        }
    }
}
