package app.testgen;

/**
 * Draws update boxes of a chart (nothing while Main.LSC is off).
 */
final class UpdatePainter extends InstancePainter {
    UpdatePainter(int size) { super(size); }
}
