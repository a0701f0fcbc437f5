/*
 * An Observer that asks the editor trimmer to refresh on every notification, whichever observable
 * fired and whatever it passed.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.util.Observable;
import java.util.Observer;

public final class EditorRefreshObserver implements Observer {
	private PTEditorTrimmer trimmer;

	public EditorRefreshObserver(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	public final void update(Observable observable, Object object) {
		PTEditorTrimmer.refresh(trimmer);
	}
}
