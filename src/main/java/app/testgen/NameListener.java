/*
 * Rebuilds the window title from the localized "si_title" pattern on each property change it
 * receives, with the new value as the pattern's argument.
 */
package app.testgen;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

import java.text.MessageFormat;

/**
 * Keeps the window title on the document's "#name".
 */
public final class NameListener extends AbstractEventListener {
    private SystemInspector inspector;

    public NameListener(SystemInspector si) {
        inspector = si;
    }

    @Override
    public final void propertyChanged(Property prop, String name, Object oldValue, Object newValue) {
        // The property, its name and the old value are ignored.
        inspector.setTitle(MessageFormat.format(SystemInspector.getLocaleBundle().getString("si_title"), newValue));
    }
}
