/*
 * actionPerformed passes the list's selected indices to delete. delete copies the queries at those
 * rows and hands a Command to the model, so undo can reinsert them.
 */
package app.testgen;

import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.QueryListModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Deletes the selected queries, undoably. An emptied list gets one empty query, otherwise the row
 * where the first deleted query stood is selected.
 */
public final class DeleteQueryAction extends AbstractAction {

    private final Verifier verifier;

    public DeleteQueryAction(Verifier verifier) {
        super();
        this.verifier = verifier;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Nothing happens without a query list model.
        if (Verifier.getQueryListModel(verifier) != null)
            delete(Verifier.getQueryList(verifier).getSelectedIndices());
    }

    /**
     * Deletes the queries at the given rows, in ascending order.
     */
    final void delete(final int[] selected) {
        final QueryListModel model = Verifier.getQueryListModel(verifier);
        if (selected.length == 0)
            return;
        final Object[] queries = new Object[selected.length];
        for (int i = 0; i < selected.length; i++)
            queries[i] = model.get(selected[i]);
        model.execute(new Command() {
            public void execute() {
                // Descending order keeps lower indices valid: with rows {1,3}, removing row 1
                // first would shift the query at row 3 to row 2.
                for (int i = selected.length - 1; i >= 0; i--)
                    model.removeElementAt(selected[i]);
            }

            public void undo() {
                // Ascending reinsertion puts each query back at its original row.
                for (int i = 0; i < selected.length; i++)
                    model.insertElementAt(queries[i], selected[i]);
            }

            public Object getModifiedElement() {
                return null;
            }
        });
        // Otherwise the selection is clamped to the last row: deleting rows 3 and 4 of five leaves
        // three, so row 2 is selected.
        if (model.isEmpty())
            Verifier.addNewQueryTo(verifier);
        else
            Verifier.getQueryList(verifier).setSelectedIndex(Math.min(selected[0], model.size() - 1));
    }
}
