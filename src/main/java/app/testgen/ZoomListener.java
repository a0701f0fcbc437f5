/*
 * On every property change it hears, reads the inspector's current tab. It then enables or
 * disables the zoom actions and the zoom-to-fit action according to what that tab reports.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the zoom actions' state following the current tab.
 */
public final class ZoomListener implements PropertyChangeListener {
	private SystemInspector inspector;

	public ZoomListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void propertyChange(PropertyChangeEvent evt) {
		InspectorTab tab = SystemInspector.getCurrentTab(inspector);
		inspector.setZoomActionsEnabled(tab.isZoomable());
		inspector.setZoomToFitEnabled(tab.canZoomToFit());
	}
}
