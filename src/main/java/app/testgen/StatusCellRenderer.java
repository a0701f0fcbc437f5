package app.testgen;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

/**
 * Shows a status message of the verifier over as many lines as it has.
 */
public final class StatusCellRenderer extends JTextArea implements ListCellRenderer {

    public StatusCellRenderer(Verifier verifier) {
        setOpaque(false);
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        setText(((String) value).trim());
        setFont(list.getFont());
        setForeground(list.getForeground());
        return this;
    }
}
