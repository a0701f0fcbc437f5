package app.testgen;

/**
 * Draws the prechart of a chart (nothing while Main.LSC is off).
 */
final class PrechartPainter extends InstancePainter {
    PrechartPainter(int size) { super(size); }
}
