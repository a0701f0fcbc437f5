/*
 * Copies a check box menu item's state into the trimmer's primary option and into the primary
 * visibility of both controls, then repaints the active view; the source must be a
 * JCheckBoxMenuItem.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class ToggleViewOptionAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public ToggleViewOptionAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent e) {
		PTEditorTrimmer t = trimmer;
		boolean b = ((JCheckBoxMenuItem) e.getSource()).getState();
		t.options.primary = b;
		t.control.setPrimaryVisible(b);
		t.lscControl.setPrimaryVisible(b);
		t.activeView().repaint();
	}
}
