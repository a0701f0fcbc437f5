package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ZoomResetAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public ZoomResetAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	/**
	 * Resets the zoom of whichever view the trimmer currently reports as active.
	 */
	public final void actionPerformed(ActionEvent e) {
		trimmer.activeView().zoomReset();
	}
}
