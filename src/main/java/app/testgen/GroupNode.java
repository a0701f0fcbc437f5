package app.testgen;

/**
 * Node of an array variable, grouping its subscripted entries.
 */
public final class GroupNode extends ExprNode {
    public GroupNode(String name) {
        super(name);
    }
}
