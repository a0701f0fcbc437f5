/*
 * Builds a frame with a JTree rooted at a CompositeNode on the left, and on the right a vertical
 * split with the root's panel above the plot model. Every property in the supplied list model
 * becomes a PropertyNode kept in propertyNodes. The constructor adds the entries present at start,
 * then registers a ModelListener so that later additions also go through addProperty. The tree,
 * its model and the node list are package-visible so the listeners can reach them.
 * ComposerWindowListener detaches the nodes once the frame is disposed.
 */
package app.testgen;

import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.QueryProperty;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public final class PlotComposer extends JFrame {

    /**
     * Zero insets are shared by both constraint objects below.
     */
    private static Insets insets = new Insets(0, 0, 0, 0);
    /**
     * Labels take a relative column, are right-aligned, are not stretched and get 3 pixels of
     * internal horizontal padding.
     */
    protected final static GridBagConstraints labelConstraints = new GridBagConstraints(
        GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 3, 0);
    /**
     * Fields end the row (REMAINDER), take all extra width (weightx 1.0) and fill horizontally, so
     * each label/field pair forms one row.
     */
    protected final static GridBagConstraints fieldConstraints = new GridBagConstraints(
        GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 3, 0);

    JTree tree;
    DefaultTreeModel treeModel;
    PlotModel plotModel;
    DataSet2D dataSet;
    CompositeNode root;
    JSplitPane splitPane;

    /**
     * Raw list of PropertyNode objects, also read by ComposerWindowListener and ModelListener.
     */
    ArrayList propertyNodes = new ArrayList();

    /**
     * Constructor.
     */
    public PlotComposer(ListModel propertyModel) {
        super("Plot Composer");

        // Build a tree.
        root = new CompositeNode(this, "Composite plot", "x-axis", "y-axis");
        treeModel = new DefaultTreeModel(root);
        tree = new JTree(treeModel);
        // Only one tree node can be selected at a time.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new SelectionListener(this));
        tree.addMouseListener(new TreeMouseListener(this));

        tree.setCellRenderer(new PlotTreeRenderer(this));

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, root.getPanel(), plotModel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        splitPane.setResizeWeight(0.0);
        // The divider starts 90 pixels from the top. A resize weight of 0 gives all extra height
        // to the plot below.
        splitPane.setDividerLocation(90);

        JSplitPane outerSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), splitPane);
        outerSplitPane.setOneTouchExpandable(true);
        add(outerSplitPane);
        pack();
        // Resize weight and divider location are set after pack, once the split pane has a real
        // size. The tree gets 20% of any extra width.
        outerSplitPane.setResizeWeight(0.2);
        outerSplitPane.setDividerLocation(190);

        // DISPOSE_ON_CLOSE makes the frame fire windowClosed, which is the event
        // ComposerWindowListener handles.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new ComposerWindowListener(this));
        // Existing entries are added before the listener is registered, so none is added twice.
        for (int i = 0; i < propertyModel.getSize(); i++) {
            addProperty((QueryProperty)propertyModel.getElementAt(i));
        }

        // Bind the tree to the property list.
        propertyModel.addListDataListener(new ModelListener(this, propertyModel));
    }

    /**
     * Appends a node for the property, then expands the root row so that children under it show.
     */
    final void addProperty(QueryProperty property) {
        propertyNodes.add(new PropertyNode(this,property));
        tree.expandRow(0);
    }
}
