/*
 * A Runnable that selects the trimmer's first element and then moves the main split divider fully
 * to the right or bottom.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;

public final class SelectFirstElementTask implements Runnable {
	private PTEditorTrimmer trimmer;

	public SelectFirstElementTask(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	public final void run() {
		trimmer.selectedElement.select(PTEditorTrimmer.elements(trimmer).getFirst());
		trimmer.mainSplit.setDividerLocation(1.0);
	}
}
