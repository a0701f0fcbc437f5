package app.testgen;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the selected resource in sight when the wrapping list view changes size.
 */
public final class ListResizeListener extends ComponentAdapter {
    private final OslcDialog dialog;

    public ListResizeListener(OslcDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        dialog.resourceList.ensureIndexIsVisible(dialog.resourceList.getSelectedIndex());
    }
}
