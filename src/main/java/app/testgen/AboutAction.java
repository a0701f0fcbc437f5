/*
 * Menu action that opens the About dialog of the SystemInspector given at construction; the event
 * itself is ignored.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class AboutAction extends AbstractAction {
    private SystemInspector inspector;

    public AboutAction(SystemInspector si) {
        super();
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SystemInspector.showAboutDialog(inspector);
    }
}
