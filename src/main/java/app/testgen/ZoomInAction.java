package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A menu action that forwards to the owning panel's zoomIn, or to the main window's current
 * tab, and holds no state of its own.
 */
public final class ZoomInAction extends AbstractAction {
    private ProcessDisplayPanel panel;
    private SystemInspector inspector;

    ZoomInAction(ProcessDisplayPanel owner) {
        panel = owner;
    } // end of ZoomInAction(ProcessDisplayPanel)

    public ZoomInAction(SystemInspector owner) {
        inspector = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (panel != null)
            panel.zoomIn();
        else
            SystemInspector.getCurrentTab(inspector).zoomInAll();
    } // end of actionPerformed()

}
