/*
 * Menu action that writes the queries out through Verifier.exportQueries, but only once the
 * verifier has a query list model.
 */
package app.testgen;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Writes the query list to a chosen .q file.
 */
public final class ExportQueriesAction extends AbstractAction {

    private final Verifier verifier;

    public ExportQueriesAction(Verifier verifier) {
        super();
        this.verifier = verifier;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A null model means there is no list yet, so the export is skipped without any message.
        if (Verifier.getQueryListModel(verifier) != null)
            Verifier.exportQueries(verifier);
    }
}
