/*
 * A Swing action that selects the trimmer's update tool by its string id, passing true, each time
 * it fires.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectUpdateToolAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public SelectUpdateToolAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent e) {
		trimmer.selectTool("select-update-tool", true);
	}
}
