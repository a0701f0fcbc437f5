package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A menu action that zooms the owning panel out, with zoomOut flooring the result at 0.25, or
 * the main window's current tab.
 */
public final class ZoomOutAction extends AbstractAction {
    private ProcessDisplayPanel panel;
    private SystemInspector inspector;

    ZoomOutAction(ProcessDisplayPanel owner) {
        panel = owner;
    } // end of ZoomOutAction(ProcessDisplayPanel)

    public ZoomOutAction(SystemInspector owner) {
        inspector = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (panel != null)
            panel.zoomOut();
        else
            SystemInspector.getCurrentTab(inspector).zoomOutAll();
    } // end of actionPerformed()

}
