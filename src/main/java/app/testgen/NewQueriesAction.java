package app.testgen;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts a new query list: all queries are deleted (undoably, which leaves one empty query) and
 * the query file is forgotten.
 */
public final class NewQueriesAction extends AbstractAction {

    private final Verifier verifier;

    public NewQueriesAction(Verifier verifier) {
        super();
        this.verifier = verifier;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (Verifier.getQueryListModel(verifier) == null)
            return;
        int[] all = new int[Verifier.getQueryListModel(verifier).size()];
        for (int i = 0; i < all.length; i++)
            all[i] = i;
        ((DeleteQueryAction) verifier.deleteQueryAction).delete(all);
        Verifier.getQueryFile(verifier).clearFile();
    }
}
