package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ticks every label check box of the view menu and shows those labels everywhere.
 */
public final class ShowLabelsAllAction extends AbstractAction {
	private SystemInspector inspector;

	public ShowLabelsAllAction(SystemInspector si) {
		inspector = si;
	}

	public final void actionPerformed(ActionEvent e) {
		ShowLabelsNoneAction.setAll(inspector, true);
	}
}
