package app.testgen;

import com.talvitec.oslc.OslcDialog;

import java.awt.Component;
import java.awt.Container;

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
}
