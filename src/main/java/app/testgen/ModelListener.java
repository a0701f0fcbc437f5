package app.testgen;

import com.talvitec.model.core2.QueryProperty;

import java.util.Iterator;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Keeps the composer's property nodes in step with the property list.
 */
final class ModelListener implements ListDataListener {

    // Attributes
    
    private ListModel listModel;
    private PlotComposer composer;
    
    // Methods

    // Constructor
    
    ModelListener(PlotComposer c, ListModel l) {
        composer = c;
        listModel = l;
    }

    // Events
    
    /**
     * Invoked when the contents of a list change.
     */
    @Override
    public final void contentsChanged(ListDataEvent evt) {
        // Update the nodes of every changed property from index0 to index1 inclusive.
        for (int i = evt.getIndex0(); i <= evt.getIndex1(); i++) {
            QueryProperty property = (QueryProperty)listModel.getElementAt(i);
            for (Iterator it = composer.propertyNodes.iterator(); it.hasNext();) {
                PropertyNode node = (PropertyNode)it.next();
                // Every node whose observable equals the changed property is updated, so a
                // property shown by several nodes refreshes all of them.
                if (property.equals(node.observable)) {
                    node.update(property, "Content");
                }
            }
        }
    }

    /**
     * Invoked when an item has been added.
     */
    @Override
    public final void intervalAdded(ListDataEvent evt) {
        // The event range is inclusive at both ends; each added property gets a new node in list
        // order.
        for (int i = evt.getIndex0(); i <= evt.getIndex1(); i++) {
            composer.addProperty((QueryProperty)listModel.getElementAt(i));
        }
    }

    /**
     * Invoked when an item has been removed.
     */
    @Override
    public final void intervalRemoved(ListDataEvent evt) {
    }
}
