package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Picks a service provider catalog file as the registry location and reads it. The dialog keeps
 * no reference to this action, so it attaches itself to browseButton when the layout adds it.
 */
public final class BrowseAction extends AbstractAction implements ContainerListener {
    private final OslcDialog dialog;

    public BrowseAction(OslcDialog dialog) {
        this.dialog = dialog;
        dialog.getContentPane().addContainerListener(this);
    }

    @Override
    public void componentAdded(ContainerEvent e) {
        AbstractButton found = (AbstractButton) DialogController.find(e.getChild(), "browseButton");
        if (found != null)
            found.addActionListener(this);
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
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
