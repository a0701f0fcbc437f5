/*
 * Reacts to a selection in the composer's tree by replacing the split pane's top component and the
 * plot's data set. A Data2D node is first resolved to its parent's object. A query then yields its
 * formula, comment and status with its first data set. A data set yields its title and comments.
 */
package app.testgen;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.QueryProperty;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows the selected node: its description above and its data set in the plot. The root, or no
 * selection, shows the composite plot; a query shows its first data set; a series shows its set.
 */
final class SelectionListener implements TreeSelectionListener {

    private final PlotComposer composer;

    SelectionListener(PlotComposer composer) {
        this.composer = composer;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent e) {
        Object node = composer.tree.getLastSelectedPathComponent();
        // No selection, or the root, shows the root's own panel with the composer's composite data
        // set.
        if (node == null || node == composer.root) {
            show(composer.root.getPanel(), composer.dataSet);
            return;
        }
        Object value = ((DefaultMutableTreeNode) node).getUserObject();
        // A Data2D node is shown through its parent node's user object.
        if (value instanceof Data2D)
            value = ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) node).getParent()).getUserObject();
        String text;
        DataSet2D set;
        if (value instanceof QueryProperty) {
            QueryProperty q = (QueryProperty) value;
            ArrayList data = q.getData();
            // A query without data gets a new data set built with null arguments, so the plot
            // still receives a set.
            set = data.isEmpty() ? new DataSet2D(null, null, null) : (DataSet2D) data.get(0);
            // The status is appended only when it is not null. For example, formula "A[] ok" with
            // an empty comment gives "A[] ok\n", and the trim at the text area removes the
            // trailing newline.
            text = q.getFormula() + "\n" + q.getComment() + (q.getStatusString() == null ? "" : "\n" + q.getStatusString());
        }
        else {
            // Any other node object must be a DataSet2D; its comments are trimmed one by one, each
            // on its own line below the title.
            set = (DataSet2D) value;
            text = set.getTitle();
            for (Iterator i = set.getComments().iterator(); i.hasNext();)
                text += "\n" + ((String) i.next()).trim();
        }
        JTextArea area = new JTextArea(text.trim());
        area.setEditable(false);
        show(new JScrollPane(area), set);
    }

    private void show(java.awt.Component top, DataSet2D set) {
        composer.splitPane.setTopComponent(top);
        // The divider is reset to 90 pixels on every selection, so the description area keeps the
        // same height.
        composer.splitPane.setDividerLocation(90);
        composer.plotModel.setDataSet(set);
    }
}
