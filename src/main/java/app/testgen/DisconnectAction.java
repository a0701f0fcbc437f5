/*
 * Swing action bound to one inspector: each firing tells that inspector's engine to disconnect,
 * then submits a system update for the same inspector.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class DisconnectAction extends AbstractAction
{
	private SystemInspector inspector;

	public DisconnectAction(SystemInspector si)
	{
		super();
		inspector = si;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		SystemInspector.getEngine(inspector).disconnect();
		SystemInspector.submitSystemUpdateFor(inspector);
	}
}
