/*
 * Menu action that shows the help window through the broker returned by
 * SystemInspector.getHelpBroker, which is fetched on every invocation rather than kept here.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the help window on the shipped help set.
 */
public final class HelpAction extends AbstractAction {
    private SystemInspector inspector;

    public HelpAction(SystemInspector si) {
        super();
        inspector = si;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SystemInspector.getHelpBroker(inspector).setDisplayed(true);
    }
}
