package app.testgen;

/**
 * Draws the messages of a chart, whose labels are entries of labelKind (nothing while Main.LSC
 * is off).
 */
final class MessagePainter extends InstancePainter {
    MessagePainter(int size, StyleKey labelKind) { super(size); }
}
