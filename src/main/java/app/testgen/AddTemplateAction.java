package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a new template to the edited document and opens it.
 */
public final class AddTemplateAction extends AbstractAction {
	private SystemInspector inspector;

	public AddTemplateAction(SystemInspector si) {
		inspector = si;
	}

	public final void actionPerformed(ActionEvent e) {
		SystemInspector.getEditor(inspector).addTemplate();
	}
}
