/*
 * Copies a check box menu item's state into the trimmer's secondary option and into the secondary
 * visibility of both controls; the event source must be a JCheckBoxMenuItem.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class ToggleSecondViewOptionAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public ToggleSecondViewOptionAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent e) {
		PTEditorTrimmer t = trimmer;
		boolean b = ((JCheckBoxMenuItem) e.getSource()).getState();
		t.options.secondary = b;
		t.control.setSecondaryVisible(b);
		t.lscControl.setSecondaryVisible(b);
	}
}
