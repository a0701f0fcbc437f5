/*
 * A Swing action that exports the owning panel's diagram view, passing the shared
 * Main.displayOptions and the panel's translator; the event itself is ignored.
 */
package app.testgen;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportAction extends AbstractAction {
    private ProcessDisplayPanel panel;

    ExportAction(ProcessDisplayPanel owner) {
        panel = owner;
    } // end of ExportAction(ProcessDisplayPanel)

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.view.exportDiagram(Main.displayOptions, panel.translator);
    }

}
