package com.talvitec.gui.editor;

import com.talvitec.model.core2.Element;

import java.util.ArrayList;

/**
 * The elements selected on the editor's canvas.
 */
public class Selection extends ArrayList {
	private final PTEditorTrimmer trimmer;

	public Selection(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	/**
	 * Shows the element: a template or declaration in the tree, a template's element on the
	 * canvas, selected alone; null clears the selection.
	 */
	public void select(Object element) {
		clear();
		if (element != null)
			trimmer.showElement((Element) element);
		trimmer.control.repaint();
	}
}
