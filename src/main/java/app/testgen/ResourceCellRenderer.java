package app.testgen;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Shows a resource in the list view as an icon with its short title; its title is the tool tip.
 */
public final class ResourceCellRenderer extends DefaultListCellRenderer {
    private final Icon icon;

    public ResourceCellRenderer(Icon icon) {
        this.icon = icon;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        AuthoredVersionedResource resource = (AuthoredVersionedResource) value;
        super.getListCellRendererComponent(list, resource.getShortTitle(), index, isSelected, cellHasFocus);
        setIcon(icon);
        setToolTipText(resource.getTitle());
        return this;
    }
}
