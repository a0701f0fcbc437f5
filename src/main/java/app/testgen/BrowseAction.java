package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Picks a service provider catalog file as the registry location and reads it; attached to
 * browseButton.
 */
public final class BrowseAction extends AbstractAction {
    private final OslcDialog dialog;

    public BrowseAction(OslcDialog dialog) {
        this.dialog = dialog;
        DialogController.attach(dialog, "browseButton", this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(Main.getWorkingDirectory());
        if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            Main.setLastDirectory(chooser.getCurrentDirectory());
            JTextField registryText = (JTextField) DialogController.find(dialog, "registryText");
            registryText.setText(chooser.getSelectedFile().toURI().toString());
            // the registry controller reads the location on Enter
            registryText.postActionEvent();
        }
    }
}
