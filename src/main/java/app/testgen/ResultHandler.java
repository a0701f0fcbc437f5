package app.testgen;

import java.io.IOException;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Receives the resource chosen in an OSLC dialog.
 */
public interface ResultHandler {
    void handle(AuthoredVersionedResource resource) throws IOException;
}
