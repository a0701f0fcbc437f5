/*
 * Action that calls setZoomAll(0.25) on the inspector's current tab, so 25% is given as a
 * fraction. The tab is looked up on each press.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ZoomTo25Action extends AbstractAction {
	private SystemInspector inspector;

	public ZoomTo25Action(SystemInspector inspector) {
		this.inspector = inspector;
	}

	/**
	 * Sets the zoom of the current tab to 25%.
	 */
	public final void actionPerformed(ActionEvent e) {
		SystemInspector.getCurrentTab(inspector).setZoomAll(0.25);
	}
}
