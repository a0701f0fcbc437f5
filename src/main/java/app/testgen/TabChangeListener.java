package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Makes the selected tab the current one: moves the zoom listener to it, updates the actions, and
 * has the document compiled when a tab that works on the compiled system is shown.
 */
public final class TabChangeListener implements ChangeListener {
	private SystemInspector inspector;

	public TabChangeListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void stateChanged(ChangeEvent e) {
		InspectorTab old = SystemInspector.getCurrentTab(inspector);
		InspectorTab tab = (InspectorTab) SystemInspector.getTabs(inspector).getSelectedComponent();
		if (tab == old || tab == null)
			return;
		ZoomListener zoomListener = SystemInspector.getZoomListener(inspector);
		old.removePropertyChangeListener(zoomListener);
		old.deactivate();
		SystemInspector.setCurrentTab(inspector, tab);
		tab.addPropertyChangeListener(zoomListener);
		tab.activate();
		inspector.setZoomActionsEnabled(tab.isZoomable());
		inspector.setZoomToFitEnabled(tab.canZoomToFit());
		inspector.updateCommandManager();
		if (tab == SystemInspector.getEditor(inspector)) {
			inspector.updateTabActions(false, false);
		} else {
			inspector.setEditorActionsEnabled(true, false);
		}
		if (tab instanceof SimulatorBase)
			EventQueue.invokeLater(SystemInspector.getUpdateSystemRunnable(inspector));
	}
}
