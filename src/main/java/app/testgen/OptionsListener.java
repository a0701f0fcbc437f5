package app.testgen;

import java.util.EventListener;

/**
 * Listener told when a verifier option changes.
 */
public interface OptionsListener extends EventListener {

    void onOptionsChanged(OptionsChangedEvent evt);
}
