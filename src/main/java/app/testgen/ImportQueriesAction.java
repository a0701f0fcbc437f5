/*
 * Menu action that has Verifier.importQueries load a query file, and does nothing while the
 * verifier has no query list model.
 */
package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * Appends the queries of a chosen .q file to the list.
 */
public final class ImportQueriesAction extends AbstractAction {

    private final Verifier verifier;

    public ImportQueriesAction(Verifier verifier) {
        super();
        this.verifier = verifier;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (Verifier.getQueryListModel(verifier) == null)
            return;
        try {
            Verifier.importQueries(verifier);
        }
        catch (IOException ex) {
            // A failed read is reported in an error dialog as the localized "v_errorLoadingQuery"
            // text followed by the exception's message, and is not rethrown.
            Main.infoError.showError(Verifier.getLocaleBundle().getString("v_errorLoadingQuery") + " " + ex.getMessage());
        }
    }
}
