package app.testgen;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the expression tree in the simulators' variables view, labelled by its name.
 */
public class ExprNode extends DefaultMutableTreeNode {
    public String name;
    /** 0 plain, 1 global variables group, 2 process node, 3 constraints group. */
    public int kind;

    public ExprNode(String name) {
        super(name);
        this.name = name;
    }

    public final ExprNode findChild(String name) {
        for (int i = 0; i < getChildCount(); i++) {
            ExprNode child = (ExprNode) getChildAt(i);
            if (child.name.equals(name))
                return child;
        }
        return null;
    }

    public final void addChild(ExprNode child) {
        add(child);
    }

    public final void insertChild(ExprNode child, int index) {
        insert(child, index);
    }

    public final ExprNode getOrAddChild(String name) {
        ExprNode child = findChild(name);
        if (child == null) {
            child = new ExprNode(name);
            add(child);
        }
        return child;
    }
}
