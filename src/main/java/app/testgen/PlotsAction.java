/*
 * Opens a plot composer on the verifier's query list model, if there is one.
 */
package app.testgen;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the plot composer on the data series of the queries.
 */
public final class PlotsAction extends AbstractAction {

    private final Verifier verifier;

    public PlotsAction(Verifier verifier) {
        super();
        this.verifier = verifier;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Nothing happens without a model; otherwise each use opens a new composer.
        if (Verifier.getQueryListModel(verifier) != null)
            new PlotComposer(Verifier.getQueryListModel(verifier)).setVisible(true);
    }
}
