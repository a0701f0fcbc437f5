package app.testgen;

import com.talvitec.engine.Engine;

/**
 * A job for the engine: {@link Engine#submit} runs jobs one at a time on the engine's thread.
 */
public abstract class ViewBase {

    public abstract void run(Engine engine);
}
