/*
 * Action that asks the inspector's current tab to zoom to fit its window. The tab is looked up on
 * each press, so the action follows tab switches.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ZoomToFitAction extends AbstractAction {
	private SystemInspector inspector;

	public ZoomToFitAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	/**
	 * Fits the current tab to its window.
	 */
	public final void actionPerformed(ActionEvent e) {
		SystemInspector.getCurrentTab(inspector).zoomToFit();
	}
}
