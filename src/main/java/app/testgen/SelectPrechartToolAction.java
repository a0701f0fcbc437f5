/*
 * A Swing action that selects the trimmer's prechart tool by its string id, passing true, each
 * time it fires.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectPrechartToolAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public SelectPrechartToolAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent e) {
		trimmer.selectTool("select-prechart-tool", true);
	}
}
