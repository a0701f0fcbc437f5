package com.talvitec.engine;

/**
 * A problem found compiling a model: its type ("error" or "warning"), where it is (e.g.
 * "template P, edge 2, guard") and its message (e.g. "Unknown identifier: x").
 */
public class Problem {
    private final String type;
    private final String path;
    private final String message;

    public Problem(String type, String path, String message) {
        this.type = type;
        this.path = path;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return type + ": " + path + ": " + message;
    }
}
