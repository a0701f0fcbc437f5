/*
 * A Swing action that zooms out the view the trimmer currently reports as active, each time the
 * action fires.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class EditorZoomOutAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public EditorZoomOutAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent e) {
		trimmer.activeView().zoomOut();
	}
}
