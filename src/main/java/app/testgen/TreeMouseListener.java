/*
 * Resolves the tree row under the mouse to its Data2D user object and toggles that series in the
 * composer's root. The toggle comes either from a one-item popup menu or from a double press. Both
 * press and release go to the same handler, because the popup trigger can come on either one.
 */
package app.testgen;

import com.talvitec.model.core2.Data2D;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A double click on a series, or its context menu, adds it to the composite plot or takes it
 * out.
 */
final class TreeMouseListener extends MouseAdapter {

    private final PlotComposer composer;

    TreeMouseListener(PlotComposer composer) {
        this.composer = composer;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        handle(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        handle(e);
    }

    private void handle(MouseEvent e) {
        TreePath path = composer.tree.getPathForLocation(e.getX(), e.getY());
        // A click that misses every row, or hits a row without a Data2D, does nothing.
        Object value = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (!(value instanceof Data2D))
            return;
        final Data2D data = (Data2D) value;
        // A popup trigger takes precedence. The double-click branch only acts on the press, so the
        // following release does not toggle the series back.
        if (e.isPopupTrigger()) {
            JPopupMenu menu = new JPopupMenu();
            // The label is fixed when the menu opens, from whether the series is already in the
            // root.
            menu.add(new AbstractAction(composer.root.contains(data) ? "Remove from composite plot" : "Add to composite plot") {
                public void actionPerformed(ActionEvent evt) {
                    toggle(data);
                }
            });
            menu.show(composer.tree, e.getX(), e.getY());
        }
        else if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 2)
            toggle(data);
    }

    private void toggle(Data2D data) {
        composer.root.toggle(data);
        composer.tree.repaint();
    }
}
