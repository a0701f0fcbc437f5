package app.testgen;

/**
 * Which labels the process diagrams show, and the entry highlighted when a view is created
 * (-1 for none).
 */
public class DisplayOptions {
    public boolean showSelect = true;
    public boolean showGuard = true;
    public boolean showSync = true;
    public boolean showAssign = true;
    public boolean showProbability = true;
    public boolean showInvariant = true;
    public boolean showExponentialRate = true;
    public boolean showComments = true;
    public int highlighted = -1;
}
