package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Opens the content of a chosen OSLC resource. The URL carries the resource's name, if it has
 * one, as <code>name=</code>, which the loaders take for the document name.
 */
public abstract class OslcOpenListener implements ResultHandler {
    protected final SystemInspector inspector;

    protected OslcOpenListener(SystemInspector si) {
        inspector = si;
    }

    @Override
    public final void handle(AuthoredVersionedResource resource) throws IOException {
        String name = resource.getShortTitle();
        open(new URL(resource.getAbout() + (name == null ? "" : "?name=" + URLEncoder.encode(name, "UTF-8"))));
    }

    protected abstract void open(URL url) throws IOException;
}
