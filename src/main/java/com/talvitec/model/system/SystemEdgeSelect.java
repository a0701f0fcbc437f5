/*
 * Wraps the SystemEdge a transition takes; getEdge reaches through it to the document's Edge.
 */
package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

/**
 * One edge taken by a transition.
 */
public class SystemEdgeSelect {
    private final SystemEdge edge;

    public SystemEdgeSelect(SystemEdge edge) {
        this.edge = edge;
    }

    public SystemEdge getSystemEdge() {
        return edge;
    }

    public Edge getEdge() {
        return edge.getEdge();
    }
}
