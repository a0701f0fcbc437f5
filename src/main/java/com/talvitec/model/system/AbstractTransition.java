/*
 * Holds a transition's source state and the edges it takes, and renders them as one line for
 * display. Each edge is named by its process and by the names that process gives the edge's source
 * and target locations, with any synchronisation appended.
 */
package com.talvitec.model.system;

/**
 * A step from a source state: the edges it takes, or none for a delay.
 */
public abstract class AbstractTransition {
    protected final SystemState source;
    protected final SystemEdgeSelect[] edges;

    protected AbstractTransition(SystemState source, SystemEdgeSelect[] edges) {
        this.source = source;
        this.edges = edges;
    }

    public SystemState getSource() {
        return source;
    }

    /**
     * Null for a delay.
     */
    public SystemEdgeSelect[] getEdges() {
        return edges;
    }

    /**
     * E.g. "P.idle → P.busy  c!,  Q.wait → Q.go  c?", or "delay" when no edge is taken.
     */
    public String getTransitionDescription() {
        if (edges == null)
            return "delay";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < edges.length; i++) {
            Process p = edges[i].getSystemEdge().getProcess();
            if (i > 0)
                b.append(",  ");
            // The Edge is the template's, shared by every process of it, so its end locations are
            // named through this edge's own process.
            b.append(p.getName()).append('.').append(nameOf(p, edges[i].getEdge().getSource()))
             .append(" \u2192 ").append(p.getName()).append('.').append(nameOf(p, edges[i].getEdge().getTarget()));
            // A blank or missing synchronisation adds nothing.
            Object sync = edges[i].getEdge().getPropertyValue("synchronisation");
            if (sync != null && !sync.toString().trim().isEmpty())
                b.append("  ").append(sync.toString().trim());
        }
        return b.toString();
    }

    private static String nameOf(Process p, Object location) {
        // Matches by identity; an end location that no SystemLocation of the process links to
        // prints as "?".
        for (int i = 0; i < p.getLocations().size(); i++) {
            SystemLocation l = (SystemLocation) p.getLocations().get(i);
            if (l.getLocation() == location)
                return l.getName();
        }
        return "?";
    }

    @Override
    public String toString() {
        return getTransitionDescription();
    }
}
