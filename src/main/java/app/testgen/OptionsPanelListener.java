/*
 * Handles action events from three components of an EncapsulationSupport: the browse button, the
 * options button and the generator combo box. The event source is matched by identity against the
 * owner's fields, and each branch ends by writing a file name into the owner's filenameField.
 * Browsing takes a name from the file chooser, editing options runs the generator's option panel
 * through a confirm dialog, and switching generators toggles the options button. Every branch
 * passes the owner's current generatorIndex to the generator.
 */
package app.testgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * An ActionListener for visual elements in an EncapsulationSupport
 * @see EncapsulationSupport
 */
final class OptionsPanelListener implements ActionListener {

    /**
     * Reference to the EncapsulationSupport on which we're acting
     */
    private EncapsulationSupport owner;

    /**
     * Creates a OptionsPanelListener for an EncapsulationSupport
     * @param support The EncapsulationSupport for which this is a
     * listener; must not be null.
     */
    OptionsPanelListener(final EncapsulationSupport support) {
        // Kept as the only state, so each event reads the owner's components and generator at the
        // moment it fires.
        this.owner = support;
    }

    /**
     * Respond to visual components
     * @param e The triggering ActionEvent
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        final Object source = e.getSource();
        // Sources other than these three components fall through every branch and are ignored.
        if (source == owner.browseButton) {
            final String name = owner.showFileChooser();
            if (name != null) {
                // With a generator, the chosen file is passed through adjustFilename for the
                // current index before being shown, and without one the chooser's name is shown
                // unchanged.
                if (owner.getGenerator() != null) {
                    final File file = owner.getGenerator()
                        .adjustFilename(new File(name), owner.generatorIndex);
                    owner.filenameField.setText(file.getPath());
                } else {
                    owner.filenameField.setText(name);
                }
            }
        } else if (source == owner.optionsButton) {
            // The same panel object is later handed to applyChangedOptions, so the values applied
            // are the ones edited in this dialog.
            final JPanel panel = owner.getGenerator().createOptionPanel
                (owner.generatorIndex);
            final String message =
                MessageFormat.format(EncapsulationSupport.bundle
                                     .getString("dlg_optionsFor"),
                                     owner.getGenerator().getDescription());
            // Only OK applies the options, and Cancel or closing the dialog leaves both the
            // options and the file name as they were.
            if (JOptionPane.showConfirmDialog
                (owner, panel, message, JOptionPane.OK_CANCEL_OPTION,
                 JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                owner.getGenerator().applyChangedOptions
                    (panel, owner.generatorIndex);
                final File file = new File(owner.filenameField.getText());
                final File newFile = owner.getGenerator()
                    .adjustFilename(file, owner.generatorIndex);
                // The field is rewritten only when adjustment changes the file and the field is
                // enabled, so a disabled field keeps its text.
                if (!file.equals(newFile) && owner.filenameField.isEnabled()) {
                    owner.filenameField.setText(newFile.toString());
                }
            }
        } else if (source == owner.generatorBox) {
            // The options button is enabled only when the newly selected generator offers an
            // option panel.
            owner.optionsButton.setEnabled
                (owner.getGenerator().hasOptionPanel());
            final File file = new File(owner.filenameField.getText());
            final File newFile = owner.getGenerator()
                .adjustFilename(file, owner.generatorIndex);
            if (!file.equals(newFile) && owner.filenameField.isEnabled()) {
                owner.filenameField.setText(newFile.toString());
            }
        }
    }
}
