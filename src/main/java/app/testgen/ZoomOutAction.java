package app.testgen;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A menu action that zooms the owning panel out, with zoomOut flooring the result at 0.25.
 */
final class ZoomOutAction extends AbstractAction {
    private ProcessDisplayPanel panel;

    ZoomOutAction(ProcessDisplayPanel owner) {
        panel = owner;
    } // end of ZoomOutAction(ProcessDisplayPanel)

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.zoomOut();
    } // end of actionPerformed()

}
