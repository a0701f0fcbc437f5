/*
 * Action that calls setZoomAll(0.75) on the inspector's current tab, so 75% is given as a
 * fraction. The tab is looked up on each press.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ZoomTo75Action extends AbstractAction {
	private SystemInspector inspector;

	public ZoomTo75Action(SystemInspector inspector) {
		this.inspector = inspector;
	}

	/**
	 * Sets the zoom of the current tab to 75%.
	 */
	public final void actionPerformed(ActionEvent e) {
		SystemInspector.getCurrentTab(inspector).setZoomAll(0.75);
	}
}
