/*
 * Swing tree that groups expression strings by their dotted parts, under an invisible root.
 * rebuild parses each expression with SelectorParser. It files expressions whose first segment
 * names a process of the system under a process node of kind 2, unparsed ones under a constraints
 * group, and the rest under a global-variables group. addEntry then descends one level per
 * segment. Before clearing, rebuild records each expanded path as a name array, and afterwards it
 * expands the paths that still match. The shared TreeRenderer draws every cell in the colour set
 * by setHighlightColor.
 */
package app.testgen;

import com.talvitec.model.system.Process;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SystemTree extends JTree {
    private final TreeRenderer renderer;

    public SystemTree() {
        ExprNode root = new ExprNode("Root");
        setModel(new DefaultTreeModel(root));
        getSelectionModel().setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        setRootVisible(false);
        setShowsRootHandles(true);
        renderer = new TreeRenderer(this);
        setCellRenderer(renderer);
    }

    public final void setHighlightColor(Color color) {
        renderer.highlightColor = color;
    }

    /**
     * Copies the array's elements into a new list, so later changes to the list leave the array
     * untouched.
     */
    public static ArrayList toList(String[] expressions) {
        ArrayList list = new ArrayList();
        list.addAll(Arrays.asList(expressions));
        return list;
    }

    /**
     * Each entry holds node names from the root down, with the root's own name at index 0, so
     * matching starts at index 1 below top. If a name is no longer found, the walk ends with null
     * and that path is skipped.
     */
    private void expandPaths(ExprNode top, ArrayList expressions) {
        Iterator e = expressions.iterator();
        while (e.hasNext()) {
            String[] names = (String[]) e.next();
            ExprNode node = top;
            int i = 1;
            for (; i < names.length && node != null; ++i) {
                node = node.findChild(names[i]);
            }
            if (node != null) {
                expandPath(new TreePath(node.getPath()));
            }
        }
    }

    public final void clearTree() {
        ExprNode top = (ExprNode) treeModel.getRoot();
        if (top!=null) {
            // Removing children alone does not update the view; nodeStructureChanged tells the
            // model's listeners to refresh from top.
            top.removeAllChildren();
            ((DefaultTreeModel) treeModel).nodeStructureChanged(top);
        }
    }

    public final void rebuild(ArrayList expressions, TalvitecSystem system,
            boolean forNonMentioned) {
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        ExprNode top = (ExprNode) model.getRoot();
        // Expanded paths must be captured before removeAllChildren below drops the old nodes.
        // JTree returns null here when the root path is not expanded, hence the check.
        Enumeration enumeration =
                getExpandedDescendants(new TreePath(top.getPath()));
        ArrayList expandedPaths = new ArrayList();
        String[] pathnames;
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                TreePath path = (TreePath) enumeration.nextElement();
                pathnames = new String[path.getPathCount()];
                expandedPaths.add(pathnames);
                for (int i = 0; i < path.getPathCount(); ++i) {
                    pathnames[i] = ((ExprNode) path.getPathComponent(i)).name;
                }
            }
        }
        top.removeAllChildren();
        ExprNode globals = new ExprNode("<Global variables>");
        // Only kind 2 is tested by TreeRenderer, which gives those nodes the template icon.
        globals.kind = 1; // global variables group
        ExprNode constraints = new ExprNode("<Constrains>");
        constraints.kind = 3; // constraints group

        // Clock names handed to the parser
        HashSet clockNames = new HashSet(system.getClockNames());

        // Used to determine top level nodes
        HashSet processNames = new HashSet();
        Iterator iterator = system.getProcesses().iterator();
        while (iterator.hasNext()) {
            Process process = (Process) iterator.next();
            processNames.add(process.getName());
        }

        iterator = expressions.iterator();
        while (iterator.hasNext()) {
            String expression = ((String) iterator.next());
            SelectorParser sp;
            // With forNonMentioned set, the parser gets null instead of the system's clock names.
            if (!forNonMentioned) {
                sp = SelectorParser.parse(expression, clockNames);
            } else {
                sp = SelectorParser.parse(expression, null);
            }
            if (!forNonMentioned && sp.segments == null) {
                constraints.addChild(new ExprNode(expression));
            } else if (processNames.contains(sp.segments[0].text)) {
                addProcessEntry(top, sp);
            } else {
                addEntry(globals, sp, 0);
            }
        }

        if (globals.getChildCount() > 0) {
            // Groups are added only when non-empty: globals first, constraints after all process
            // nodes.
            top.insertChild(globals, 0);
        }

        if (!forNonMentioned && constraints.getChildCount() > 0) {
            top.insertChild(constraints, top.getChildCount());
        }

        // reload announces the whole new structure before the recorded expansion is replayed onto
        // the fresh nodes.
        model.reload();
        expandPaths(top, expandedPaths);
        // The root is hidden, so it is expanded to show its children.
        expandPath(new TreePath(top.getPath()));
    }

    /**
     * Starting at segment i, each middle segment descends, reusing an existing child of the same
     * name. A subscripted middle segment adds two levels, the name and then the subscript. The
     * last segment adds a leaf of its text plus the constraint; if it is subscripted, the leaf
     * goes under a GroupNode for its name. Example: segments x, y[2] with constraint "<5" give x,
     * then group y, then leaf "2 <5". Leaves are never merged, so repeated expressions add
     * repeated leaves.
     */
    private void addEntry(ExprNode node, SelectorParser sp, int i) {
        for (;;) {
            NamePart namePart = sp.segments[i];
            if (namePart.subscript != null) {
                if (i == sp.segments.length - 1) {
                    ExprNode var = node.findChild(namePart.name);
                    if (var == null) {
                        var = new GroupNode(namePart.name);
                        node.addChild(var);
                    }
                    var.addChild(new ExprNode(namePart.subscript + ' ' + sp.constraint));
                } else {
                    ExprNode var = node.findChild(namePart.name);
                    if (var == null) {
                        var = new ExprNode(namePart.name);
                        node.addChild(var);
                    }
                    node = var.getOrAddChild(namePart.subscript);
                    ++i;
                    continue;
                }
            } else if (i == sp.segments.length - 1) {
                node.addChild(new ExprNode(namePart.name + ' ' + sp.constraint));
            } else {
                node = node.getOrAddChild(namePart.name);
                ++i;
                continue;
            }
            break;
        }
    }

    private void addProcessEntry(ExprNode root, SelectorParser sp) {
        // Reuses an existing process node, so all expressions for one process share it; segment 0
        // is consumed here, and addEntry starts at 1.
        ExprNode node = root.getOrAddChild(sp.segments[0].text);
        node.kind = 2; // template (process) node
        addEntry(node, sp, 1);
    }
}
