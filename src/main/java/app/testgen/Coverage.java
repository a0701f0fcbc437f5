package app.testgen;

import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;

/**
 * Counts the hits of every edge of every process of the holder's system, process by process in
 * edge order. Edges are matched by process and edge index, so transitions of a recompiled system
 * count too. Without a system there are no edges.
 */
public final class Coverage {
    /** While false, addTransition counts nothing. */
    public boolean enabled;
    /** Number of edges with at least one hit. */
    public int covered;
    /** True when every edge is covered. */
    public boolean complete;
    public EdgeCoverage[] edges;

    public Coverage(SystemHolder holder) {
        this(holder, true);
    }

    public Coverage(SystemHolder holder, boolean enabled) {
        this.enabled = enabled;
        ArrayList list = new ArrayList();
        TalvitecSystem sys = (TalvitecSystem) holder.model;
        if (sys != null)
            for (int i = 0; i < sys.getNoOfProcesses(); i++)
                for (Object e : sys.getProcess(i).getEdges())
                    list.add(new EdgeCoverage((SystemEdge) e));
        edges = (EdgeCoverage[]) list.toArray(new EdgeCoverage[list.size()]);
        complete = edges.length == 0;
    }

    /**
     * Index in edges of the edge with the same process and edge index, or -1.
     */
    public int indexOf(SystemEdge edge) {
        for (int i = 0; i < edges.length; i++)
            if (edges[i].edge.getProcess().getIndex() == edge.getProcess().getIndex()
                    && edges[i].edge.getIndex() == edge.getIndex())
                return i;
        return -1;
    }

    /**
     * Adds a hit to each edge the transition takes; a delay takes none.
     */
    public void addTransition(SymbolicTransition t) {
        SystemEdgeSelect[] taken = t.getEdges();
        if (!enabled || taken == null)
            return;
        for (int i = 0; i < taken.length; i++) {
            int n = indexOf(taken[i].getSystemEdge());
            if (n >= 0 && edges[n].hits++ == 0)
                covered++;
        }
        complete = covered == edges.length;
    }

    /**
     * The covered count, then each edge with its hits.
     */
    public String report() {
        StringBuilder b = new StringBuilder();
        b.append("Edges covered: ").append(covered).append(" of ").append(edges.length).append("\n\nhits  edge\n");
        for (int i = 0; i < edges.length; i++)
            b.append(String.format("%4d  %s%n", edges[i].hits, edges[i]));
        return b.toString();
    }
}
