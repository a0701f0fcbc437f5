package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Compiles a copy of the current document; CheckResultRunnable reports the outcome.
 */
public final class CheckSyntaxAction extends AbstractAction {
    private SystemInspector inspector;

    public CheckSyntaxAction(SystemInspector si) {
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SystemInspector.checkDocumentFor(inspector, inspector.getDocumentCopy());
    }
}
