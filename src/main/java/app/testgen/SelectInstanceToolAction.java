/*
 * A Swing action that selects the trimmer's instance tool by its string id, passing true, each
 * time it fires.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectInstanceToolAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public SelectInstanceToolAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent e) {
		trimmer.selectTool("select-instance-tool", true);
	}
}
