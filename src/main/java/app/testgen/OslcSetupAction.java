package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Asks for the locations (service provider catalogs) of the model and the test suite
 * registries. The OSLC dialogs read them again when next shown.
 */
public final class OslcSetupAction extends AbstractAction {
    private final SystemInspector inspector;

    public OslcSetupAction(SystemInspector si) {
        inspector = si;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTextField model = new JTextField(Main.oslcModelOptions.location, 40);
        JTextField suite = new JTextField(Main.oslcSuiteOptions.location, 40);
        Object[] fields = { "Model registry:", model, "Test suite registry:", suite };
        if (JOptionPane.showConfirmDialog(inspector, fields, "OSLC Setup", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            Main.oslcModelOptions.location = model.getText().trim();
            Main.oslcSuiteOptions.location = suite.getText().trim();
        }
    }
}
