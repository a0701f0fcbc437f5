/*
 * A Swing action that asks the owning panel's parent panel to hide the process named by that
 * panel.
 */
package app.testgen;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HideAction extends AbstractAction {
    private ProcessDisplayPanel panel;

    HideAction(ProcessDisplayPanel owner) {
        panel = owner;
    } // end of HideAction(ProcessDisplayPanel)

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.parentPanel.hideProcess(panel.name);
    }
}
