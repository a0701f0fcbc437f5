/*
 * Hands the URI of an activated link to the Desktop passed in, and shows any failure in the
 * application's shared error dialog.
 */
package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.Desktop;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens an activated link of the About text in the desktop's browser.
 */
public final class AboutLinkListener implements HyperlinkListener {
    private Desktop desktop;

    public AboutLinkListener(SystemInspector si, Desktop desktop, JEditorPane pane) {
        this.desktop = desktop;
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e) {
        // Entered and exited events only mean the mouse passed over a link, so they are ignored.
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;
        try {
            // A URL that is not a valid URI makes toURI throw; that and any browse failure end in
            // the catch below.
            desktop.browse(e.getURL().toURI());
        } catch (Exception ex) {
            Main.infoError.show(ex.getMessage(), Main.getErrorDetails());
        }
    }
}
