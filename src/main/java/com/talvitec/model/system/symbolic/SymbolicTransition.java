package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemState;

/**
 * A discrete step: the edges taken (null for a delay of one time unit, and for the first step of
 * a trace, whose target is the initial state) and the state it leads to.
 */
public class SymbolicTransition extends AbstractTransition {
    private final SystemState target;

    public SymbolicTransition(SystemState source, SystemEdgeSelect[] edges, SystemState target) {
        super(source, edges);
        this.target = target;
    }

    public SystemState getTarget() {
        return target;
    }
}
