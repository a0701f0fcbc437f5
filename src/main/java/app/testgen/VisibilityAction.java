/*
 * Menu action that toggles a component's visibility and keeps its own check-box menu item matching
 * the component's state.
 */
package app.testgen;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class VisibilityAction extends AbstractAction {

    private Component component;

    // To give a checkbox in menu
    JCheckBoxMenuItem menuItem;

    // Constructor

    public VisibilityAction(PlotModel model, String name, Component component) {
        super(name);
        this.component = component;
        // The menu item is built from this action and starts checked if the component is visible.
        menuItem = new JCheckBoxMenuItem(this);
        menuItem.setState(component.isVisible());
    }

    // Events

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Reading isVisible again after the toggle keeps the check mark matching the component's
        // actual state.
        component.setVisible(!component.isVisible());
        menuItem.setState(component.isVisible());
    }
}
