package app.testgen;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

/**
 * The verifier's option values, sent to the engine as "name value" lines in the order of
 * {@link #entries}. Listeners hear of every change.
 */
public class VerifierOptions {

    public final EventListenerList listeners = new EventListenerList();
    public final ArrayList entries = new ArrayList();

    /**
     * Search order: breadth first, depth first, random depth first. Trace: none, some, shortest.
     */
    public VerifierOptions() {
        entries.add(new OptionEntry("order", new String[] { "0", "1", "2" }, "0"));
        entries.add(new OptionEntry("trace", new String[] { "0", "1", "2" }, "0"));
    }

    public String getOption(String name) {
        for (Iterator i = entries.iterator(); i.hasNext();) {
            OptionEntry e = (OptionEntry) i.next();
            if (e.getName().equals(name))
                return e.value;
        }
        return null;
    }

    public void setOption(OptionEntry option, String value) {
        option.value = value;
        OptionsChangedEvent evt = new OptionsChangedEvent(this);
        OptionsListener[] l = listeners.getListeners(OptionsListener.class);
        for (int i = 0; i < l.length; i++)
            l[i].onOptionsChanged(evt);
    }
}
