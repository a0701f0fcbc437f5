package app.testgen;

import java.awt.Dimension;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Creates the graphics context of an export format.
 */
public interface GraphicsFactory {
    /** A context of the given size that writes nowhere, for measuring. */
    VectorGraphics createGraphics(GraphicsSettings settings, Dimension size);

    /** A context of the given size that writes the format to the stream. */
    VectorGraphics createGraphics(OutputStream output, Dimension size);
}
