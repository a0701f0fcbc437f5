/*
 * A Swing action that makes the trimmer's currently active view fit itself to its window, each
 * time it fires.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class FitToWindowAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public FitToWindowAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent e) {
		trimmer.activeView().fitToWindow();
	}
}
