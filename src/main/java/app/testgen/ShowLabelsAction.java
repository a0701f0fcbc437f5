package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTabbedPane;

/**
 * Shared by the view menu's check boxes: the item's action command names the option ("guard",
 * "select", "assign", "sync", "invariant", "exponentialrate", "probability", "comments"); its
 * state goes to every tab.
 */
public final class ShowLabelsAction extends AbstractAction {
	private SystemInspector inspector;

	public ShowLabelsAction(SystemInspector si) {
		inspector = si;
	}

	public final void actionPerformed(ActionEvent e) {
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
		apply(inspector, item.getActionCommand(), item.isSelected());
	}

	static void apply(SystemInspector si, String option, boolean value) {
		JTabbedPane tabs = SystemInspector.getTabs(si);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			((InspectorTab) tabs.getComponentAt(i)).setDisplayOption(option, value);
		}
	}
}
