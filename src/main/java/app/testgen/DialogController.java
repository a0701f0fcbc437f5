package app.testgen;

import com.talvitec.oslc.OslcDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Drives part of an OSLC dialog from the components it is given once the layout is built.
 */
public interface DialogController {

    default void setDialog(OslcDialog dialog) {
    }

    void setComponents(JComponent... components);

    void update();

    /**
     * The component of the given name (the layout names each component after its id) in or
     * under parent, or null.
     */
    static Component find(Component parent, String name) {
        if (name.equals(parent.getName()))
            return parent;
        if (parent instanceof Container) {
            for (Component child : ((Container) parent).getComponents()) {
                Component found = find(child, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Adds the listener to the button of the given name when the layout adds it to the dialog,
     * for actions the dialog keeps no reference to.
     */
    static void attach(OslcDialog dialog, String button, ActionListener listener) {
        dialog.getContentPane().addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                AbstractButton found = (AbstractButton) find(e.getChild(), button);
                if (found != null)
                    found.addActionListener(listener);
            }
        });
    }
}
