/*
 * Swing action bound to one inspector; each firing gets the inspector's editor through a static
 * helper and refreshes it.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RefreshAction extends AbstractAction
{
	private SystemInspector inspector;

	public RefreshAction(SystemInspector si)
	{
		super();
		inspector = si;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		SystemInspector.getEditor(inspector).refresh();
	}
}
