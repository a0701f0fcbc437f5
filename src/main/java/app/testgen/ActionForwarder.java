/*
 * Turns any action event into a call to the stored handler's perform method, ignoring the event's
 * contents.
 */
package app.testgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
    private ActionHandler handler;

    ActionForwarder(ActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        handler.perform();
    }

}
