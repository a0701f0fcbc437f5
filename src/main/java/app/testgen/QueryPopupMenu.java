/*
 * Builds a context menu from four of the Verifier's actions (check, insert, remove and the
 * comments toggle), with labels taken from its locale bundle. The menu opens over the query list
 * when a mouse press or release is the platform's popup trigger.
 */
package app.testgen;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JPopupMenu;

/**
 * Context menu of the query list; the row under the mouse is selected first unless it already is.
 */
public final class QueryPopupMenu extends MouseAdapter {

    private final Verifier verifier;
    private final JPopupMenu menu = new JPopupMenu();

    public QueryPopupMenu(Verifier verifier) {
        this.verifier = verifier;
        ResourceBundle locale = Verifier.getLocaleBundle();
        add(verifier.checkQueryAction, locale.getString("v_check"));
        add(verifier.newQueryAction, locale.getString("v_insert"));
        add(verifier.deleteQueryAction, locale.getString("v_remove"));
        menu.addSeparator();
        add(verifier.toggleCommentsAction, locale.getString("v_showComments") + " / " + locale.getString("v_showQueries"));
    }

    /**
     * Both press and release are checked, because platforms differ in which of the two events is
     * the popup trigger.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        show(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        show(e);
    }

    private void show(MouseEvent e) {
        if (!e.isPopupTrigger())
            return;
        JList list = Verifier.getQueryList(verifier);
        int row = list.locationToIndex(e.getPoint());
        // locationToIndex gives -1 for an empty list. A row that is already selected is left as it
        // is, so an existing selection of several rows survives the right-click.
        if (row >= 0 && !list.isSelectedIndex(row))
            list.setSelectedIndex(row);
        menu.show(list, e.getX(), e.getY());
    }

    private void add(Action action, String text) {
        // menu.add(Action) returns the new menu item, and its text is replaced with the bundle
        // label instead of the action's own name.
        menu.add(action).setText(text);
    }
}
