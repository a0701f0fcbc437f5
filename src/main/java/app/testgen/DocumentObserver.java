package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Document;

import java.util.Observable;
import java.util.Observer;

public final class DocumentObserver implements Observer {
	private PTEditorTrimmer trimmer;

	public DocumentObserver(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	/**
	 * Each notification hands the holder's current model to the trimmer as the new document; it
	 * must be a Document.
	 */
	public final void update(Observable observable, Object object) {
		PTEditorTrimmer.setDocument(trimmer, (Document) ((SystemHolder) observable).model);
	}
}
