/*
 * Sets all eight label check boxes to one state and applies each box's option to every tab. setAll
 * is also called by the show-all action.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * Clears every label check box of the view menu and hides those labels everywhere.
 */
public final class ShowLabelsNoneAction extends AbstractAction {
	private SystemInspector inspector;

	public ShowLabelsNoneAction(SystemInspector si) {
		inspector = si;
	}

	public final void actionPerformed(ActionEvent e) {
		setAll(inspector, false);
	}

	static void setAll(SystemInspector si, boolean value) {
		JCheckBoxMenuItem[] items = { si.showGuardItem, si.showSelectionItem, si.showSyncItem,
				si.showUpdateItem, si.showInvariantItem, si.showExponentialRateItem,
				si.showProbabilityItem, si.showCommentsItem };
		// Each box's action command names its display option, so ticking the box and applying the
		// option keep the menu and the tabs in step. Calling setSelected alone does not fire the
		// box's action.
		for (int i = 0; i < items.length; i++) {
			items[i].setSelected(value);
			ShowLabelsAction.apply(si, items[i].getActionCommand(), value);
		}
	}
}
