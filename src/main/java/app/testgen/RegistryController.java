package app.testgen;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Reads the dialog's registry: its providers whose query capability serves the dialog's
 * resource type go into the provider box, and the resources of the chosen one into the list.
 * The network is read in the background (also when the dialog is built at start) and again
 * each time the dialog is shown; the status line tells how it went.
 */
public final class RegistryController extends ComponentAdapter implements DialogController, ActionListener {
    private final OslcDialog dialog;
    private JTextField registryText;
    private JComboBox providerCombo;
    private JList resourceList;
    private JLabel status;
    /** Counts the readings, so that only the answer to the latest one is shown. */
    private int reading;

    public RegistryController(OslcDialog dialog) {
        this.dialog = dialog;
        dialog.addComponentListener(this);
    }

    /**
     * Takes the registry field, the provider box and the resource list, in that order.
     */
    @Override
    public void setComponents(JComponent... components) {
        registryText = (JTextField) components[0];
        providerCombo = (JComboBox) components[1];
        resourceList = (JList) components[2];
        status = (JLabel) DialogController.find(dialog, "statusLabel");
        registryText.addActionListener(this);
        providerCombo.addActionListener(this);
    }

    @Override
    public void componentShown(ComponentEvent e) {
        update();
    }

    /**
     * Enter in the registry field sets the registry's location; choosing a provider lists its
     * resources.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == registryText) {
            dialog.registry.location = registryText.getText().trim();
            update();
        } else {
            list((ProviderMatch) providerCombo.getSelectedItem());
        }
    }

    @Override
    public void update() {
        final int current = ++reading;
        final OslcRegistry registry = dialog.registry;
        final String location = registry.location;
        registryText.setText(location);
        providerCombo.removeAllItems();
        resourceList.setListData(new Object[0]);
        status.setText("Reading " + location + " ...");
        new SwingWorker<Set, Object>() {
            @Override
            protected Set doInBackground() throws Exception {
                return OslcDialog.collectMatches(dialog, registry.getServiceProviders());
            }

            @Override
            protected void done() {
                if (current != reading)
                    return;
                try {
                    Set matches = get();
                    if (matches.isEmpty())
                        status.setText("No provider at " + location + " serves " + dialog.resourceType.getSimpleName() + " resources");
                    for (Object match : matches)
                        providerCombo.addItem(match);
                } catch (Exception ex) {
                    status.setText("No OSLC registry at " + location + ": " + ex.getCause());
                }
            }
        }.execute();
    }

    private void list(final ProviderMatch match) {
        resourceList.setListData(new Object[0]);
        if (match == null)
            return;
        final int current = ++reading;
        status.setText("Querying " + match.capability.getQueryBase() + " ...");
        new SwingWorker<AuthoredVersionedResource[], Object>() {
            @Override
            protected AuthoredVersionedResource[] doInBackground() throws Exception {
                AuthoredVersionedResource[] resources = OslcRegistry.query(match.capability, dialog.resourceType);
                Arrays.sort(resources, Comparator.comparing(r -> String.valueOf(r.getAbout())));
                return resources;
            }

            @Override
            protected void done() {
                if (current != reading)
                    return;
                try {
                    AuthoredVersionedResource[] resources = get();
                    resourceList.setListData(resources);
                    status.setText(resources.length + " resources at " + match.capability.getQueryBase());
                } catch (Exception ex) {
                    status.setText("Cannot query " + match.capability.getQueryBase() + ": " + ex.getCause());
                }
            }
        }.execute();
    }
}
