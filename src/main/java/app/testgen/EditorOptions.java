package app.testgen;

/**
 * What the editor shows and how it places elements; the view menu's check boxes start from these
 * flags.
 */
public class EditorOptions {
	public boolean showGrid = true;
	public boolean snapToGrid = true;
	public boolean showGuard = true;
	public boolean showSelection = true;
	public boolean showSync = true;
	public boolean showUpdate = true;
	public boolean showInvariant = true;
	public boolean showExponentialRate = true;
	public boolean showProbability = true;
	public boolean showComments = true;
}
