package app.testgen;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A menu action that forwards to the owning panel's zoomIn and holds no state of its own.
 */
final class ZoomInAction extends AbstractAction {
    private ProcessDisplayPanel panel;

    ZoomInAction(ProcessDisplayPanel owner) {
        panel = owner;
    } // end of ZoomInAction(ProcessDisplayPanel)

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.zoomIn();
    } // end of actionPerformed()

}
