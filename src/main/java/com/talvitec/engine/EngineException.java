package com.talvitec.engine;

/**
 * An error reported by the engine or met talking to it. errorPath says where in the model or
 * query it lies, "" when unknown; errorLocation, a place within that, is never known here.
 */
public class EngineException extends RuntimeException {
    public String errorPath = "";
    public String errorLocation = "";

    public EngineException(String message) {
        super(message);
    }

    public EngineException(String message, String errorPath) {
        super(message);
        this.errorPath = errorPath;
    }
}
