package app.testgen;

import com.talvitec.oslc.OslcDialog;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the resources as the icon list; attached to listButton.
 */
public class ListViewAction extends AbstractAction {
    private final OslcDialog dialog;
    private final String card;

    public ListViewAction(OslcDialog dialog) {
        this(dialog, "listButton", "list");
    }

    protected ListViewAction(OslcDialog dialog, String button, String card) {
        this.dialog = dialog;
        this.card = card;
        DialogController.attach(dialog, button, this);
    }

    /**
     * Shows this action's card of the "views" panel.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Container views = (Container) DialogController.find(dialog, "views");
        ((CardLayout) views.getLayout()).show(views, card);
    }
}
