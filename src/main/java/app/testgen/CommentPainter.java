package app.testgen;

/**
 * Draws the comments of locations and edges.
 */
final class CommentPainter extends TextPropertyPainter {
    CommentPainter(DisplayOptions options, int size) {
        super(options, size, null, "comments", null);
    }
}
