/*
 * A Runnable that opens the stored element in the trimmer as a template when run; the element must
 * be an AbstractTemplate, or the cast fails.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

public final class OpenTemplateTask implements Runnable {
	private PTEditorTrimmer trimmer;
	private Element element;

	public OpenTemplateTask(PTEditorTrimmer trimmer, Element element) {
		this.trimmer = trimmer;
		this.element = element;
	}

	public final void run() {
		trimmer.openTemplate((AbstractTemplate) element);
	}
}
