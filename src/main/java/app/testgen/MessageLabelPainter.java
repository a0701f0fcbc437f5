package app.testgen;

/**
 * Draws the message labels of a chart (nothing while Main.LSC is off).
 */
final class MessageLabelPainter extends InstancePainter {
    MessageLabelPainter(DisplayOptions options, int size) { super(size); }
}
