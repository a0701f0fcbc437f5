/*
 * Cleans up when the composer window closes. For each property node it stops the node observing
 * its property, and removes the node from the composer's tree model if it is still attached.
 */
package app.testgen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

final class ComposerWindowListener extends WindowAdapter {

    // Attributes
    
    private PlotComposer composer;
    
    // Methods

    // Constructor
    
    ComposerWindowListener(PlotComposer c) {
        this.composer = c;
    }
    
    // Events
    
    /**
     * Invoked when the window has been closed; detaches the property nodes.
     */
    @Override
    public final void windowClosed(WindowEvent evt) {
        for (Iterator it = composer.propertyNodes.iterator(); it.hasNext();) {
            PropertyNode node = (PropertyNode)it.next();
            node.observable.deleteObserver(node);
            // removeNodeFromParent rejects a node that has no parent, so only nodes still in the
            // tree are removed.
            if (node.getParent() != null) {
                node.composer.treeModel.removeNodeFromParent(node);
            }
        }
    }
}
