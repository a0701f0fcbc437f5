/*
 * Presents the dialog's resource list model as a table of three columns. Every cell is read
 * straight from that model, so row i is always list element i. The row count follows the model's
 * size, and nothing is cached here.
 */
package app.testgen;

import com.talvitec.oslc.OslcDialog;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * The table view of the resources held by the dialog's list: name, title and last change.
 */
public final class ResourceTableModel extends AbstractTableModel {
    private static final String[] names = { "Name", "Title", "Modified" };
    /**
     * Declaring the Modified column as Date lets JTable choose a date renderer for it, while the
     * other two columns use the String renderer.
     */
    private static final Class[] classes = { String.class, String.class, Date.class };
    private final OslcDialog dialog;

    public ResourceTableModel(OslcDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getRowCount() {
        return dialog.resourceList.getModel().getSize();
    }

    @Override
    public int getColumnCount() {
        return names.length;
    }

    @Override
    public String getColumnName(int column) {
        return names[column];
    }

    @Override
    public Class getColumnClass(int column) {
        return classes[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        AuthoredVersionedResource resource = (AuthoredVersionedResource) dialog.resourceList.getModel().getElementAt(row);
        switch (column) {
        case 0:
            return resource.getShortTitle();
        case 1:
            return resource.getTitle();
        // Every column other than 0 and 1 gives the modified date; with three columns, that is
        // only column 2.
        default:
            return resource.getModified();
        }
    }
}
