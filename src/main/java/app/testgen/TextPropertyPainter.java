/*
 * Paints one text property of a model element as a label at the element's stored bounds, and
 * chooses the label colour from the property name. shows decides which nodes get such labels from
 * elementKey. paintElement breaks the value at newlines and stacks the lines one font height
 * apart. hitElement hands the test to the table's own bounds check.
 */
package app.testgen;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Draws one text property of locations or edges as a label, in the colour of its kind.
 */
class TextPropertyPainter extends PainterBase {
    final Font font;
    /** "#location" or "#edge": whose property is shown; null for both. */
    final String elementKey;
    final String property;
    private final Color color;

    TextPropertyPainter(DisplayOptions options, int size, String elementKey, String property,
                        Translator translator) {
        this.font = new Font("SansSerif", Font.PLAIN, size);
        this.elementKey = elementKey;
        this.property = property;
        // Unknown property names fall back to gray; for example "guard" is green (0, 140, 0).
        // Selection overrides any of these colours in paintElement.
        switch (property) {
        case "name": color = new Color(128, 0, 128); break;
        case "invariant": color = new Color(192, 0, 192); break;
        case "exponentialrate": color = new Color(192, 64, 0); break;
        case "select": color = new Color(160, 140, 0); break;
        case "guard": color = new Color(0, 140, 0); break;
        case "synchronisation": color = new Color(0, 140, 160); break;
        case "assignment": color = new Color(0, 0, 200); break;
        case "probability": color = new Color(128, 64, 64); break;
        default: color = Color.gray;
        }
    }

    /** Whether this painter shows a label of the node. */
    boolean shows(Node n) {
        // With "#edge" only edges match. With null both locations and edges match, because the
        // edge clause is then reached. Any other key matches locations only.
        return "#edge".equals(elementKey) ? n instanceof Edge
            : n instanceof Location || elementKey == null && n instanceof Edge;
    }

    String textOf(Property p) {
        // A null value becomes an empty label, so paintElement draws one empty line instead of
        // failing on toString.
        return p.getValue() == null ? "" : p.getValue().toString();
    }

    public void paintElement(ElementTable table, int index, Graphics2D g) {
        g.setFont(font);
        g.setColor(table.selected[index] ? DiagramView.SELECTED : color);
        FontMetrics fm = g.getFontMetrics();
        String[] lines = textOf((Property) table.elements[index]).split("\n");
        for (int l = 0; l < lines.length; l++) {
            g.drawString(lines[l], (float) table.bounds[4 * index],
                         (float) table.bounds[4 * index + 1] + fm.getAscent() + l * fm.getHeight());
        }
    }

    public boolean hitElement(ElementTable table, int index, double x, double y) {
        return table.contains(index, x, y, 1);
    }
}
