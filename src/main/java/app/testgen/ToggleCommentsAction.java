package app.testgen;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the query list between showing formulas and showing comments.
 */
public final class ToggleCommentsAction extends AbstractAction {

    private final Verifier verifier;

    public ToggleCommentsAction(Verifier verifier) {
        super();
        this.verifier = verifier;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean queries = Verifier.setQueryVisible(verifier, !Verifier.isQueryVisible(verifier));
        // The button names what a press would show next.
        Verifier.getToggle(verifier).setText(Verifier.getLocaleBundle().getString(queries ? "v_showComments" : "v_showQueries"));
        Verifier.getQueryList(verifier).repaint();
    }
}
