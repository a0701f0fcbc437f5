package app.testgen;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog with one check box per process.
 */
public final class ProcessSelectionDialog {

    /**
     * Shows the dialog; on OK the choices are written back into visible and true is returned.
     */
    public static boolean show(Component owner, String title, String[] names, boolean[] visible) {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        JCheckBox[] boxes = new JCheckBox[names.length];
        for (int i = 0; i < names.length; i++) {
            boxes[i] = new JCheckBox(names[i], visible[i]);
            panel.add(boxes[i]);
        }
        JScrollPane scroll = new JScrollPane(panel);
        if (names.length > 15)
            scroll.setPreferredSize(new Dimension(250, 400));
        if (JOptionPane.showConfirmDialog(owner, scroll, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return false;
        for (int i = 0; i < names.length; i++)
            visible[i] = boxes[i].isSelected();
        return true;
    }
}
