/*
 * Builds the Options menu from the option entries it inherits: one submenu per entry and one radio
 * item per allowed value, labelled from the verifier's locale bundle. Picking an item passes that
 * entry and value to setOption.
 */
package app.testgen;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * The Options menu: one submenu per option, with a radio item for each of its values.
 */
public final class OptionsMenu extends VerifierOptions {

    public OptionsMenu(JMenu menu) {
        ResourceBundle locale = Verifier.getLocaleBundle();
        for (Iterator i = entries.iterator(); i.hasNext();) {
            final OptionEntry e = (OptionEntry) i.next();
            // Submenu labels use the key "o_" plus the option name, so an option "depth" is looked
            // up as "o_depth"; a missing key makes getString throw.
            JMenu sub = new JMenu(locale.getString("o_" + e.getName()));
            // One group per submenu, so only one value of each option is checked at a time.
            ButtonGroup group = new ButtonGroup();
            for (int j = 0; j < e.values.length; j++) {
                final String value = e.values[j];
                // The item whose value equals the entry's current value starts checked; if none
                // matches, no item in the submenu is checked.
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(locale.getString("o_" + e.getName() + "_" + value), value.equals(e.value));
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Each listener captures its own final entry and value, so every item sets
                        // exactly the pair it was built for.
                        setOption(e, value);
                    }
                });
                group.add(item);
                sub.add(item);
            }
            menu.add(sub);
        }
    }
}
