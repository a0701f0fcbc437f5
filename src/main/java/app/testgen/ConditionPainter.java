package app.testgen;

/**
 * Draws conditions of a chart (nothing while Main.LSC is off).
 */
final class ConditionPainter extends InstancePainter {
    ConditionPainter(int size) { super(size); }
}
