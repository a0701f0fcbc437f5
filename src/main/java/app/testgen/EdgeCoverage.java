package app.testgen;

import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicTransition;

/**
 * How often one edge of one process was taken.
 */
public final class EdgeCoverage {
    public SystemEdge edge;
    public int hits;

    public EdgeCoverage(SystemEdge edge) {
        this.edge = edge;
    }

    /**
     * E.g. "P.idle → P.busy  c!".
     */
    @Override
    public final String toString() {
        return new SymbolicTransition(null, new SystemEdgeSelect[] { new SystemEdgeSelect(edge) }, null).getTransitionDescription();
    }
}
