package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

/**
 * An edge of one process, linked to the document's own Edge. Two processes of one template share
 * that Edge but not their SystemEdges.
 */
public class SystemEdge {
    private final Process process;
    private final int index;
    private final Edge edge;

    public SystemEdge(Process process, int index, Edge edge) {
        this.process = process;
        this.index = index;
        this.edge = edge;
    }

    public Process getProcess() {
        return process;
    }

    /** Index in {@link Process#getEdges()}. */
    public int getIndex() {
        return index;
    }

    public Edge getEdge() {
        return edge;
    }
}
