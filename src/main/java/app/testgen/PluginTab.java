package app.testgen;

import com.talvitec.plugin.PluginWorkspace;

import java.awt.BorderLayout;

/**
 * A tab showing a plugin workspace's component, placed by the workspace's priority.
 */
public final class PluginTab extends InspectorTab {
    private PluginWorkspace workspace;

    public PluginTab(PluginWorkspace workspace) {
        super();
        this.workspace = workspace;
        setLayout(new BorderLayout());
        add(workspace.getComponent(), BorderLayout.CENTER);
    }

    @Override
    public int getPriority() {
        return workspace.getPriority();
    }
}
