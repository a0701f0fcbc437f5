/*
 * Cell renderer for SystemTree that picks icons by a node's kind and depth and sets every cell's
 * text colour to highlightColor.
 */
package app.testgen;

import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class TreeRenderer extends DefaultTreeCellRenderer {
    private final Icon templateIcon;
    Color highlightColor;

    public TreeRenderer(SystemTree tree) {
        URL res = ClassLoader
                .getSystemResource("com/talvitec/resource/images/templateicon.gif"); //$NON-NLS-1$
        // If the image resource is absent, templateIcon stays null and process nodes are drawn
        // with no icon.
        templateIcon = res == null ? null : new ImageIcon(res);
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean selected, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        ExprNode cur = (ExprNode) value;
        // Icons are reset on every call because one renderer instance paints all cells, so
        // settings from the previous cell would carry over.
        switch (cur.kind) {
        case 2: // template (process) node
            setOpenIcon(templateIcon);
            setClosedIcon(templateIcon);
            break;
        default:
            setOpenIcon(getDefaultOpenIcon());
            setClosedIcon(getDefaultClosedIcon());
            break;
        }
        // Top-level groups lose their open and closed icons, and deeper nodes lose all icons, leaf
        // icon included; other nodes get the default leaf icon back.
        setLeafIcon(getDefaultLeafIcon());
        if (cur.getLevel() == 1 && cur.kind != 2) {
            // Hide icon
            setOpenIcon(null);
            setClosedIcon(null);
        } else if (cur.getLevel() > 1) {
            // Hide icon
            setOpenIcon(null);
            setClosedIcon(null);
            setLeafIcon(null);
        }
        JLabel result = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Set after the superclass call, which chooses its own foreground from the selection
        // state, so highlightColor wins for selected cells too.
        result.setForeground(highlightColor);
        return this;
    }
}
