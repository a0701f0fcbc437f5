package com.talvitec.engine;

/**
 * An error reported by the engine or met talking to it. errorPath and errorLocation say where in
 * the model or query it lies; both are "" when unknown.
 */
public class EngineException extends RuntimeException {
    public String errorPath = "";
    public String errorLocation = "";

    public EngineException(String message) {
        super(message);
    }

    public EngineException(String message, String errorPath, String errorLocation) {
        super(message);
        this.errorPath = errorPath;
        this.errorLocation = errorLocation;
    }
}
