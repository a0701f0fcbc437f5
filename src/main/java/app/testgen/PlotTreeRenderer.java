/*
 * Draws the composer's tree cells. It picks a label by the type of the node's user object, falling
 * back to toString. Series also get an icon filled with their colour, and they are shown in bold
 * while the composer's root contains them.
 */
package app.testgen;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.QueryProperty;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Labels the composer's nodes: queries by formula, data sets by title, series by title with
 * their colour, in bold while they are part of the composite plot.
 */
final class PlotTreeRenderer extends DefaultTreeCellRenderer {

    private final PlotComposer composer;

    PlotTreeRenderer(PlotComposer composer) {
        this.composer = composer;
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Every node is assumed to be a DefaultMutableTreeNode; any other kind throws
        // ClassCastException.
        Object o = ((DefaultMutableTreeNode) value).getUserObject();
        // Objects of other types, such as the root, keep their toString; a null user object gives
        // "null".
        String text = String.valueOf(o);
        boolean bold = false;
        if (o instanceof QueryProperty)
            text = ((QueryProperty) o).getShortFormula();
        else if (o instanceof DataSet2D)
            text = ((DataSet2D) o).getTitle();
        else if (o instanceof Data2D)
            text = ((Data2D) o).getTitle();
        // A null or empty label is shown as "-". The superclass call also resets the icon to the
        // default leaf or folder icon, so a colour square never carries over to other rows.
        super.getTreeCellRendererComponent(tree, text == null || text.isEmpty() ? "-" : text, selected, expanded, leaf, row, hasFocus);
        if (o instanceof Data2D) {
            // A new 10 by 10 square is painted in the series' colour on every call.
            BufferedImage square = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
            Graphics g = square.getGraphics();
            g.setColor(((Data2D) o).getColor());
            g.fillRect(0, 0, 10, 10);
            setIcon(new ImageIcon(square));
            bold = composer.root.contains((Data2D) o);
        }
        // The font is set on every call because one renderer component draws all rows; without
        // this, bold would carry over to later rows.
        setFont(tree.getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
