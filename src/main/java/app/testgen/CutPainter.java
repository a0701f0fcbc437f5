package app.testgen;

/**
 * Draws the cut of a chart (nothing while Main.LSC is off).
 */
final class CutPainter extends InstancePainter {
    CutPainter(int size) { super(size); }
}
