package app.testgen;

import com.talvitec.oslc.OslcDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Keeps the table view showing the resources of the list view: whenever the list gets new
 * resources the table is redrawn from them.
 */
public final class ViewController implements DialogController, PropertyChangeListener {
    private JTable table;

    public ViewController(OslcDialog dialog) {
    }

    /**
     * Takes the table and the list, in that order.
     */
    @Override
    public void setComponents(JComponent... components) {
        table = (JTable) components[0];
        ((JList) components[1]).addPropertyChangeListener("model", this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        update();
    }

    @Override
    public void update() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }
}
