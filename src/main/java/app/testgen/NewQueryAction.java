package app.testgen;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Inserts an empty query at the top of the list and selects it.
 */
public final class NewQueryAction extends AbstractAction {

    private final Verifier verifier;

    public NewQueryAction(Verifier verifier) {
        super();
        this.verifier = verifier;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (Verifier.getQueryListModel(verifier) != null)
            Verifier.addNewQueryTo(verifier);
    }
}
