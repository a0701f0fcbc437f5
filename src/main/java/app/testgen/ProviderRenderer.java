package app.testgen;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a provider match by its provider and capability titles, with its query base as tool tip.
 */
public final class ProviderRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setToolTipText(value instanceof ProviderMatch ? String.valueOf(((ProviderMatch) value).capability.getQueryBase()) : null);
        return this;
    }
}
