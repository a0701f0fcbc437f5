/*
 * Renders each query row of the Verifier's list. The text is the query's formula or its comment,
 * as the Verifier's toggle says. The icon is chosen by the query's status from icons that are
 * loaded once, when the renderer is built.
 */
package app.testgen;

import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.QueryProperty;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Shows a query's formula, or its comment while comments are shown, with its status icon and
 * its status text as tooltip.
 */
public final class QueryCellRenderer extends DefaultListCellRenderer {

    /**
     * The array index is the query status. Indexes 0 and 4 both name queryUnknown, and index 4
     * also serves as the fallback for statuses out of range.
     */
    private static final String[] NAMES = { "queryUnknown", "queryOkay", "queryNotOkay", "queryMaybeOkay", "queryUnknown", "queryMaybeNotOkay" };
    private final Icon[] icons = new Icon[NAMES.length];
    private final Verifier verifier;

    public QueryCellRenderer(Verifier verifier) {
        this.verifier = verifier;
        for (int i = 0; i < NAMES.length; i++)
            icons[i] = new ImageIcon(ClassLoader.getSystemResource("com/talvitec/resource/images/" + NAMES[i] + ".gif"));
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        QueryProperty q = (QueryProperty) value;
        String text = Verifier.isQueryVisible(verifier) ? q.getFormula() : q.getComment();
        // A blank text is shown as a single space, and newlines become spaces so that a multi-line
        // formula stays on one row.
        super.getListCellRendererComponent(list, text.trim().isEmpty() ? " " : text.replace('\n', ' '), index, selected, focus);
        int status = q.getStatus();
        // Only statuses 1 to 5 pick their own icon. Status 0, a negative status such as -1, or one
        // past the end such as 7 all use index 4, which is queryUnknown.
        setIcon(icons[status > 0 && status < icons.length ? status : 4]);
        setToolTipText(q.getStatusString());
        return this;
    }
}
