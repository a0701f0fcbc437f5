package app.testgen;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Property;

/**
 * Builds the HTML tooltip of a diagram element: its kind and labels, and a status line.
 */
public class PanelHelper {
    /** The labels of a location and of an edge, in the order they are listed. */
    public static final String[] LOCATION = { "name", "invariant", "exponentialrate", "comments" };
    public static final String[] EDGE = { "select", "guard", "synchronisation", "assignment", "probability", "comments" };

    /** The tooltip of an element; status (HTML, may be null) is added as the last line. */
    public String toolTipText(Element element, String status) {
        StringBuilder text = new StringBuilder("<html>");
        if (element instanceof Property) {
            text.append("<b>").append(((Property) element).getName()).append("</b>: ")
                .append(escape(((Property) element).getValue()));
        } else {
            text.append(element instanceof Location ? "<b>Location</b>"
                        : element instanceof Edge ? "<b>Edge</b>" : "<b>Branch point</b>");
            if (element instanceof Edge && ((Edge) element).getTarget() != null) {
                text.append(' ').append(escape(((Edge) element).getSource().getPropertyValue("name")))
                    .append(" &rarr; ").append(escape(((Edge) element).getTarget().getPropertyValue("name")));
            }
            String[] names = element instanceof Edge ? EDGE : element instanceof Location ? LOCATION : new String[0];
            for (int i = 0; i < names.length; i++) {
                line(text, names[i], element.getPropertyValue(names[i]));
            }
        }
        if (status != null) {
            text.append("<br>").append(status);
        }
        return text.append("</html>").toString();
    }

    private static void line(StringBuilder text, String name, Object value) {
        if (value != null && value.toString().trim().length() > 0) {
            text.append("<br>").append(name).append(": ").append(escape(value));
        }
    }

    private static String escape(Object value) {
        return value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\n", "<br>");
    }
}
