package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the template chosen in the editor's tree from the document.
 */
public final class DeleteTemplateAction extends AbstractAction {
	private SystemInspector inspector;

	public DeleteTemplateAction(SystemInspector si) {
		inspector = si;
	}

	public final void actionPerformed(ActionEvent e) {
		SystemInspector.getEditor(inspector).deleteTemplate();
	}
}
