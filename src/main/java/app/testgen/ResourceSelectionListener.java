/*
 * Keeps the dialog's resource list and resource table selecting the same row. It then fills the
 * detail fields, the previous and next version lists and the Open action's enabled state from that
 * resource. The table model reads its rows from the list's model, so a single index names the same
 * resource in both views.
 */
package app.testgen;

import com.talvitec.oslc.OslcDialog;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Follows the selection of the list and the table views: selects the same resource in the
 * other view, shows its details and versions, and enables Open while one is selected.
 */
public final class ResourceSelectionListener implements ListSelectionListener {
    /**
     * One formatter for the whole class, using the default locale's date-and-time style.
     */
    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance();
    private final OslcDialog dialog;

    public ResourceSelectionListener(OslcDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events of a selection still being changed, such as a drag, are skipped, so
        // only the final selection is handled.
        if (e.getValueIsAdjusting())
            return;
        JList list = dialog.resourceList;
        JTable table = (JTable) DialogController.find(dialog, "resourceTable");
        // The index is read from whichever view fired the event.
        int index = e.getSource() == list ? list.getSelectedIndex() : table.getSelectedRow();
        // An index of -1 means nothing is selected, and both views are cleared.
        if (index < 0) {
            list.clearSelection();
            table.clearSelection();
        } else {
            // Selecting the row in the other view fires this listener again from that view. The
            // index is the same, so it changes nothing further and the round stops there.
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
            table.setRowSelectionInterval(index, index);
        }
        // The resource is always read from the list model, even when the table fired, because the
        // table's rows are that model's elements.
        AuthoredVersionedResource resource = index < 0 ? null : (AuthoredVersionedResource) list.getModel().getElementAt(index);
        boolean none = resource == null;
        setText("aboutText", none ? null : String.valueOf(resource.getAbout()));
        setText("createdText", none ? null : format(resource.getCreated()));
        setText("modifiedText", none ? null : format(resource.getModified()));
        setText("shortTitleText", none ? null : resource.getShortTitle());
        setText("titleText", none ? null : resource.getTitle());
        setText("creatorText", none ? null : resource.getCreator());
        setText("descriptionArea", none ? null : resource.getDescription());
        // Empty arrays, not null, clear the version lists when no resource is selected.
        dialog.prevList.setListData(none ? new Object[0] : resource.getPrevious());
        dialog.nextList.setListData(none ? new Object[0] : resource.getNext());
        dialog.openAction.setEnabled(!none);
    }

    private void setText(String name, String text) {
        ((JTextComponent) DialogController.find(dialog, name)).setText(text);
    }

    private static String format(Date date) {
        // A missing date stays null, so its field is cleared.
        return date == null ? null : dateFormat.format(date);
    }
}
