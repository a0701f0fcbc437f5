package app.testgen;

import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.QueryProperty;

import java.awt.EventQueue;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A query in the composer's tree, with a child for each of its data sets and under those a leaf
 * for each series. It follows the query's data, which the engine thread changes.
 */
final class PropertyNode extends DefaultMutableTreeNode implements Observer, Runnable {

    Observable observable;
    PlotComposer composer;

    PropertyNode(PlotComposer composer, QueryProperty property) {
        super(property);
        this.composer = composer;
        this.observable = property;
        property.addObserver(this);
        composer.treeModel.insertNodeInto(this, composer.root, composer.root.getChildCount());
        run();
    }

    /**
     * "Content" (formula or status) relabels the node; data changes rebuild its children.
     */
    @Override
    public final void update(Observable o, Object arg) {
        if ("Content".equals(arg))
            composer.treeModel.nodeChanged(this);
        else if (EventQueue.isDispatchThread())
            run();
        else
            EventQueue.invokeLater(this);
    }

    /**
     * Rebuilds the children from the query's data sets.
     */
    @Override
    public final void run() {
        removeAllChildren();
        for (Iterator i = ((QueryProperty) observable).getData().iterator(); i.hasNext();) {
            DataSet2D set = (DataSet2D) i.next();
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(set);
            for (Iterator j = set.iterator(); j.hasNext();)
                node.add(new DefaultMutableTreeNode(j.next(), false));
            add(node);
        }
        composer.treeModel.nodeStructureChanged(this);
        for (int i = 0; i < getChildCount(); i++)
            composer.tree.expandPath(new TreePath(((DefaultMutableTreeNode) getChildAt(i)).getPath()));
    }
}
