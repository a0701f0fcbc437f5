package app.testgen;

import com.talvitec.oslc.OslcDialog;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Shows the resources as the icon list. The dialog keeps no reference to this action, so it
 * attaches itself to its button (listButton) when the layout adds the button to the dialog.
 */
public class ListViewAction extends AbstractAction implements ContainerListener {
    private final OslcDialog dialog;
    private final String button;
    private final String card;

    public ListViewAction(OslcDialog dialog) {
        this(dialog, "listButton", "list");
    }

    protected ListViewAction(OslcDialog dialog, String button, String card) {
        this.dialog = dialog;
        this.button = button;
        this.card = card;
        dialog.getContentPane().addContainerListener(this);
    }

    @Override
    public void componentAdded(ContainerEvent e) {
        AbstractButton found = (AbstractButton) DialogController.find(e.getChild(), button);
        if (found != null)
            found.addActionListener(this);
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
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
