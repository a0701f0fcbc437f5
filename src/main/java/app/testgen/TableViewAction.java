package app.testgen;

import com.talvitec.oslc.OslcDialog;

/**
 * Shows the resources as the details table; attached to tableButton.
 */
public final class TableViewAction extends ListViewAction {

    public TableViewAction(OslcDialog dialog) {
        super(dialog, "tableButton", "table");
    }
}
