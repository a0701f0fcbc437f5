package com.talvitec.gui.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An editing tool of the template canvas; firing it makes it the trimmer's current tool.
 */
public class Tool extends AbstractAction {
	private final PTEditorTrimmer trimmer;
	private final String id;

	public Tool(PTEditorTrimmer trimmer, String id) {
		this.trimmer = trimmer;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void actionPerformed(ActionEvent e) {
		trimmer.selectTool(id, false);
	}
}
