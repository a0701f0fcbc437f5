/*
 * Swing action bound to one inspector; each firing submits that inspector's queries through a
 * static SystemInspector helper.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class InspectorAction extends AbstractAction
{
	private SystemInspector inspector;

	public InspectorAction(SystemInspector si)
	{
		super();
		inspector = si;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		SystemInspector.submitQueriesFor(inspector);
	}
}
