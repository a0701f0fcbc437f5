package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Would add a live-sequence-chart template; its menu item is removed while Main.LSC is off, so
 * firing it changes nothing.
 */
public final class AddLscTemplateAction extends AbstractAction {
	public AddLscTemplateAction(SystemInspector si) {
	}

	public final void actionPerformed(ActionEvent e) {
	}
}
