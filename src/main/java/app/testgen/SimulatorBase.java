package app.testgen;

/**
 * Base of the tabs that work on the compiled system or its queries: the simulators, the verifier
 * and the test generator.
 */
public abstract class SimulatorBase extends InspectorTab {

    public int getPreferredWidth() {
        return 0;
    }

    /** Called when a model has been loaded. */
    public void onLoad() {
    }

    public void setActionsEnabled(boolean enabled) {
    }
}
